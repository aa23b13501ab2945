/*
 * Turns any object into a JSON string using the shared Gson instance from GsonProvider.
 */
package com.bitmovin.player.ui;

import com.bitmovin.player.json.GsonProvider;

public final class JsonSerializer
{
    public static final String toJson(final Object value) {
        return serialize(value);
    }
    
    private static final String serialize(final Object value) {
        return GsonProvider.getGson().toJson(value);
    }
}
