/*
 * Converts a list of ad items to and from a JSON object whose values are ad items, passing each
 * item through the context to the AdItem adapter. Serialization keys the items by their index, and
 * deserialization also accepts a bare single ad item.
 */
package com.bitmovin.player.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import com.bitmovin.player.api.advertising.AdItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AdvertisingScheduleAdapter implements JsonSerializer<List<AdItem>>, JsonDeserializer<List<AdItem>> {

    @Override
    public JsonElement serialize(List<AdItem> src, Type typeOfSrc, JsonSerializationContext context) {
        // A null or empty list yields null rather than an empty object.
        if(src == null || src.size() == 0) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        for(int i = 0; i < src.size(); i++) {
            AdItem ad = src.get(i);
            // Keys are the list indices as strings, so three items get the keys "0", "1" and "2".
            jsonObject.add("" + i, context.serialize(ad));
        }
        return jsonObject;
    }

    @Override
    public List<AdItem> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A lone item is tried first. A schedule object has no client key, so the item adapter
        // returns null for it and parsing falls through to the per-entry loop.
        AdItem item = context.deserialize(json, AdItem.class);
        if(item != null) {
            return new ArrayList<>(Collections.singletonList(item));
        }

        List<AdItem> ads = new ArrayList<>();
        JsonObject jsonObject = json.getAsJsonObject();
        for(Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            AdItem ad = context.deserialize(entry.getValue(), AdItem.class);
            // Entries whose client is missing or unsupported are dropped instead of failing the
            // whole schedule.
            if(ad == null) {
                continue;
            }
            ads.add(ad);
        }
        return ads;
    }

}
