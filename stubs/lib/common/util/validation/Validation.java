/*
 * Stand-in for the validation helper of an outside library that is not served: only the member the
 * SDK calls, written from its callers.
 */
package lib.common.util.validation;

public final class Validation {

    private Validation() {
    }

    /**
     * Throws IllegalArgumentException when the value is null or an empty string.
     */
    public static void validate(Object value) {
        if (value == null || (value instanceof CharSequence && ((CharSequence) value).length() == 0)) {
            throw new IllegalArgumentException("Value must not be null or empty");
        }
    }
}
