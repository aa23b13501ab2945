package com.bitmovin.player.api.deficiency;

import com.google.gson.annotations.JsonAdapter;

import com.bitmovin.player.json.WarningCodeAdapter;

/**
 * Gson reads and writes every WarningCode through WarningCodeAdapter.
 */
@JsonAdapter(WarningCodeAdapter.class)
public interface WarningCode extends DeficiencyCode {
    Companion COMPANION = Companion.INSTANCE;

    /**
     * Companion object with helper functions.
     */
    public static final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }

        /**
         * Retrieves a matching {@link WarningCode} to the given value.
         *
         * @param value
         *            The value of the WarningCode that should be returned.
         * @return the matching {@link WarningCode}.
         * @throws IllegalArgumentException if no warning code has the given value.
         */
        public final WarningCode fromValue(int value) {
            // The enums are tried in the order player, source, offline, and the first match wins.
            // A value shared by two of them would always resolve to the earlier enum.
            WarningCode code = PlayerWarningCode.Companion.fromValue(value);
            if (code != null) {
                return code;
            }

            code = SourceWarningCode.Companion.fromValue(value);
            if (code != null) {
                return code;
            }

            code = OfflineWarningCode.Companion.fromValue(value);
            if (code != null) {
                return code;
            }

            // The per-enum lookups return null for an unknown value, but here an unknown value
            // throws.
            throw new IllegalArgumentException("Warning code " + value + " could not be categorized");
        }
    }
}
