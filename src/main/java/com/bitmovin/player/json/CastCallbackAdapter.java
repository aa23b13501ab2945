/*
 * Turns a cast message envelope, made of a numeric type and a data member, into a callback record.
 * The type selects the class that the data is parsed into through the context, and the result
 * pairs the type code with the parsed data. A missing member, an unknown type or data that parses
 * to null each raise a parse exception.
 */
package com.bitmovin.player.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import com.bitmovin.player.casting.PlayerState;
import com.bitmovin.player.casting.data.callback.CastCallbackData;
import com.bitmovin.player.casting.data.callback.CastEventCallback;
import com.bitmovin.player.casting.data.callback.CastMethodCallback;

import java.lang.reflect.Type;

/**
 * Deserializer for cast callbacks
 */
public class CastCallbackAdapter implements JsonDeserializer<CastCallbackData> {

    @Override
    public CastCallbackData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObject = json.getAsJsonObject();
        if(!jsonObject.has("type")) {
            throw new JsonParseException("Could not find type");
        }

        int type = jsonObject.get("type").getAsInt();
        // Both members are checked before the type is inspected, so an envelope that lacks data
        // fails even when its type is unknown.
        if(!jsonObject.has("data")) {
            throw new JsonParseException("Could not find data");
        }

        Object data = null;
        // 0: player state, 1: event callback, 2: method callback
        switch(type) {
            case 0:
                data = context.deserialize(jsonObject.get("data"), PlayerState.class);
                break;
            case 1:
                data = context.deserialize(jsonObject.get("data"), CastEventCallback.class);
                break;
            case 2:
                data = context.deserialize(jsonObject.get("data"), CastMethodCallback.class);
                break;
            default:
                throw new JsonParseException("Invalid message type");
        }
        // The event callback adapter also returns null when the event name is JSON null, so such
        // messages are rejected here.
        if(data == null) {
            throw new JsonParseException("Invalid message data");
        }
        return new CastCallbackData<>(type, data);
    }
}
