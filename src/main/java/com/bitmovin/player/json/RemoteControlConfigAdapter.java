/*
 * Maps a remote control config to a flat JSON object and back. The stylesheet url has its own key,
 * and every custom receiver entry becomes a top-level string property beside it.
 */
package com.bitmovin.player.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import com.bitmovin.player.api.casting.RemoteControlConfig;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class RemoteControlConfigAdapter implements JsonSerializer<RemoteControlConfig>, JsonDeserializer<RemoteControlConfig> {

    @Override
    public JsonElement serialize(RemoteControlConfig src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        if(src.getReceiverStylesheetUrl() != null) {
            jsonObject.addProperty("receiverStylesheetUrl", src.getReceiverStylesheetUrl());
        }
        Map<String, String> customConfig = src.getCustomReceiverConfig();
        if(customConfig == null) {
            return jsonObject;
        }

        // Custom entries sit beside the stylesheet key, so an entry named receiverStylesheetUrl
        // replaces it. For example, url "s.css" plus custom {"a":"1"} gives
        // {"receiverStylesheetUrl":"s.css","a":"1"}.
        for(Map.Entry<String, String> entry : customConfig.entrySet()) {
            jsonObject.addProperty(entry.getKey(), entry.getValue());
        }

        return jsonObject;
    }

    @Override
    public RemoteControlConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        RemoteControlConfig remoteControlConfig = new RemoteControlConfig();
        JsonObject jsonObject = json.getAsJsonObject();
        if(jsonObject.has("receiverStylesheetUrl")) {
            remoteControlConfig.setReceiverStylesheetUrl(jsonObject.getAsJsonPrimitive("receiverStylesheetUrl").getAsString());
        }

        Map<String, String> customReceiverConfig = new HashMap<>();
        // Every key except the stylesheet one is read back as a custom string entry, which
        // reverses the flattening done in serialize. These values must be JSON primitives.
        for(String key : jsonObject.keySet()) {
            if(key.equals("receiverStylesheetUrl")) {
                continue;
            }
            customReceiverConfig.put(key, jsonObject.getAsJsonPrimitive(key).getAsString());
        }

        // When there are no extra keys, the custom config is left as the new object has it rather
        // than set to an empty map.
        if(customReceiverConfig.size() > 0) {
            remoteControlConfig.setCustomReceiverConfig(customReceiverConfig);
        }

        return remoteControlConfig;
    }
}
