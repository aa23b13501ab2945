package com.bitmovin.player.json;

import com.bitmovin.player.api.deficiency.WarningCode;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes a warning code as its number and reads the number back into the player, source or offline
 * code that has it.
 */
public class WarningCodeAdapter implements JsonSerializer<WarningCode>, JsonDeserializer<WarningCode> {
    @Override
    public JsonElement serialize(WarningCode code, Type type, JsonSerializationContext context) {
        return new JsonPrimitive(code.getValue());
    }

    @Override
    public WarningCode deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        return WarningCode.COMPANION.fromValue(json.getAsInt());
    }
}
