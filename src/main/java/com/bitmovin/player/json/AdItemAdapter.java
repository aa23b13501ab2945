/*
 * Converts a single ad item to and from a JSON object with an offset, a client name and a tag.
 * Serialization writes the item's position as the offset and its sources' tags either as one
 * string or as an array of url objects. Deserialization accepts a string, an array or a lone url
 * object and builds one source per tag, all sharing the client type of the item. It returns null
 * when the client is missing or unknown, and the schedule adapter relies on that null to skip an
 * entry.
 */
package com.bitmovin.player.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import com.bitmovin.player.api.advertising.AdItem;
import com.bitmovin.player.api.advertising.AdSource;
import com.bitmovin.player.api.advertising.AdSourceType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdItemAdapter implements JsonSerializer<AdItem>, JsonDeserializer<AdItem> {

    private static String offsetKey = "offset";
    private static String clientKey = "client";
    private static String tagKey = "tag";
    private static String urlKey = "url";

    private static String progressiveKey = "progressive";
    /**
     * Client names are compared after lower-casing, and any of these three names maps to the Ima
     * source type.
     */
    private static String[] sourceTypeNames = {"ima", "vast", "vmap"};

    @Override
    public JsonElement serialize(AdItem src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        // The client is written from the Ima constant for every item, regardless of the types of
        // its sources.
        jsonObject.add(clientKey, context.serialize(AdSourceType.Ima));
        jsonObject.addProperty(offsetKey, src.getPosition());
        // A single source collapses to a bare tag string. Zero or several sources produce an array
        // of {url: tag} objects, which is empty when there are no sources.
        if(src.getSources().length == 1) {
            jsonObject.add(tagKey, new JsonPrimitive(src.getSources()[0].getTag()));
        }
        else {
            JsonArray sourcesArray = new JsonArray();
            for(AdSource source : src.getSources()) {
                JsonObject obj = new JsonObject();
                obj.addProperty(urlKey, source.getTag());
                sourcesArray.add(obj);
            }
            jsonObject.add(tagKey, sourcesArray);
        }
        return jsonObject;
    }

    @Override
    public AdItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObject = json.getAsJsonObject();
        // Items without an offset default to the "pre" position.
        String position = "pre";
        if(jsonObject.has(offsetKey)) {
            position = jsonObject.getAsJsonPrimitive(offsetKey).getAsString();
        }
        String clientStr = null;
        if(jsonObject.has(clientKey)) {
            clientStr = jsonObject.getAsJsonPrimitive(clientKey).getAsString();
        }
        AdSourceType sourceType = parseSourceType(clientStr);
        // ignore all ad items that don't have a supported type
        if(sourceType == null) {
            return null;
        }
        List<AdSource> sources = new ArrayList<>();
        JsonElement tagField = jsonObject.get(tagKey);
        // The tag field takes three forms: a string gives one source, an array gives one source
        // per {url} element, and any other value is read as a single {url} object.
        if(tagField.isJsonPrimitive()) {
            sources.add(new AdSource(sourceType, tagField.getAsString()));
        }
        else if(tagField.isJsonArray()) {
            for(JsonElement tag : tagField.getAsJsonArray()) {
                sources.add(createSource(tag.getAsJsonObject(), sourceType));
            }
        }
        else {
            sources.add(createSource(tagField.getAsJsonObject(), sourceType));
        }

        return new AdItem(position, sources.toArray(new AdSource[sources.size()]));
    }

    private AdSourceType parseSourceType(String clientStr) {
        if(clientStr == null) {
            return null;
        }
        // Lower-casing with the root locale makes "VAST" and "vast" match alike and avoids
        // locale-specific case rules. For example, "VMAP" becomes "vmap", matches the name list
        // and yields Ima.
        clientStr = clientStr.toLowerCase(Locale.ROOT);
        for(String sourceType : sourceTypeNames) {
            if(sourceType.equals(clientStr)) {
                return AdSourceType.Ima;
            }
        }
        if(progressiveKey.equals(clientStr)) {
            return AdSourceType.Progressive;
        }
        return null;
    }

    private AdSource createSource(JsonObject obj, AdSourceType type) {
        String url = obj.getAsJsonPrimitive(urlKey).getAsString();
        return new AdSource(type, url);
    }

}
