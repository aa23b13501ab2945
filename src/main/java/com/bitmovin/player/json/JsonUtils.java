package com.bitmovin.player.json;

import com.google.gson.JsonObject;

public final class JsonUtils {

    /**
     * Writes an integer field to the given JSON object if the value is >= 0.
     * @param json object to write to
     * @param field name of the field
     * @param value value to be written
     */
    public static final void putOptionalInt(JsonObject json, String field, int value) {
        // Pairs with getIntOrDefault's -1 default, so a negative value means "absent" in both
        // directions.
        putIfNonNegative(json, field, value);
    }

    private static final void putIfNonNegative(JsonObject json, String field, int value) {
        if (value >= 0) json.addProperty(field, value);
    }

    /**
     * Setting bit value 2 of mask swaps defaultValue for -1; other bits and marker are ignored.
     */
    static /* synthetic */ int getIntOrDefault$default(JsonObject jsonObject, String field, int defaultValue, int mask, Object marker) {
        return getIntOrDefault(jsonObject, field, (mask & 2) != 0 ? -1 : defaultValue);
    }

    static final int getIntOrDefault(JsonObject json, String field, int defaultValue) {
        return json.has(field) ? json.get(field).getAsInt() : defaultValue;
    }
}
