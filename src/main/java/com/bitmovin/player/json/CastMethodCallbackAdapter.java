/*
 * Reads the result of a cast method call in three steps. The method call is parsed first, its
 * method name selects a registry mapping, and the result type of that mapping decides how the
 * return value is parsed. The call and the parsed value are then paired into one callback.
 */
package com.bitmovin.player.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import com.bitmovin.player.casting.data.callback.CastCallbackRegistry;
import com.bitmovin.player.casting.data.callback.CastMethodCallback;
import com.bitmovin.player.casting.data.callback.MethodCall;
import com.bitmovin.player.casting.data.callback.MethodEventMapping;

import java.lang.reflect.Type;

/**
 * Deserializer for cast method calls; downcasts the result to the appropriate type
 */
public class CastMethodCallbackAdapter implements JsonDeserializer<CastMethodCallback> {

    @Override
    public CastMethodCallback deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObject = json.getAsJsonObject();
        if(!jsonObject.has("methodCallData")) {
            throw new JsonParseException("Could not find methodCallData");
        }

        // The call has to be parsed before the return value, since only its method name tells
        // which result class to use.
        MethodCall methodCall = (MethodCall)context.deserialize(jsonObject.get("methodCallData"), MethodCall.class);
        MethodEventMapping methodMapping = CastCallbackRegistry.methodMappings.get(methodCall.getMethodName());

        if(methodMapping == null) {
            throw new JsonParseException("Unsupported method callback");
        }

        // Only the presence of returnValue is checked, so a JSON null value is still handed on to
        // the context.
        if(!jsonObject.has("returnValue")) {
            throw new JsonParseException("Could not find returnValue");
        }

        Class resultClass = methodMapping.getResultType();
        Object returnValue = context.deserialize(jsonObject.get("returnValue"), resultClass);
        return new CastMethodCallback<>(methodCall, returnValue);
    }
}
