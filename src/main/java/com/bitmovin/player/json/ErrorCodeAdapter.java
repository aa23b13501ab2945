package com.bitmovin.player.json;

import com.bitmovin.player.api.deficiency.ErrorCode;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes a error code as its number and reads the number back into the player, source or offline
 * code that has it.
 */
public class ErrorCodeAdapter implements JsonSerializer<ErrorCode>, JsonDeserializer<ErrorCode> {
    @Override
    public JsonElement serialize(ErrorCode code, Type type, JsonSerializationContext context) {
        return new JsonPrimitive(code.getValue());
    }

    @Override
    public ErrorCode deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        return ErrorCode.COMPANION.fromValue(json.getAsInt());
    }
}
