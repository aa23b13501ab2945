package com.bitmovin.player.api.deficiency;

import com.google.gson.annotations.JsonAdapter;

import com.bitmovin.player.json.ErrorCodeAdapter;

/**
 * Gson reads and writes every ErrorCode through ErrorCodeAdapter.
 */
@JsonAdapter(ErrorCodeAdapter.class)
public interface ErrorCode extends DeficiencyCode {
    public static final Companion COMPANION = Companion.INSTANCE;

    /**
     * Companion object with helper functions.
     */
    public static final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        /**
         * Retrieves a matching {@link ErrorCode} to the given value.
         *
         * @param value The value of the ErrorCode that should be returned.
         * @return the matching {@link ErrorCode}.
         * @throws IllegalArgumentException if no error code has the given value.
         */
        public final ErrorCode fromValue(int value) {
            // The enums are tried in the order player, source, offline, and the first match wins.
            // A value shared by two of them would always resolve to the earlier enum.
            ErrorCode code = PlayerErrorCode.Companion.fromValue(value);
            if (code != null) {
                return code;
            }

            code = SourceErrorCode.Companion.fromValue(value);
            if (code != null) {
                return code;
            }

            code = OfflineErrorCode.Companion.fromValue(value);
            if (code != null) {
                return code;
            }

            // The per-enum lookups return null for an unknown value, but here an unknown value
            // throws.
            throw new IllegalArgumentException("Error code " + value + " could not be categorized");
        }
    }
}
