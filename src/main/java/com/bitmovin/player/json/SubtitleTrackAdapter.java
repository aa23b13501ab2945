/*
 * Gson adapter that converts subtitle tracks to and from a flat JSON object. The object has id,
 * lang, label, url, default and isForced keys, plus a roles array of objects holding schemeIdUri,
 * value and id. Serializing writes every key, even when its value is null. Deserializing returns
 * null when there is no id key. It reads missing or JSON-null strings as null and missing booleans
 * as false, and passes null as the track constructor's second argument.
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

import com.bitmovin.player.api.media.MediaTrackRole;
import com.bitmovin.player.api.media.subtitle.SubtitleTrack;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SubtitleTrackAdapter implements JsonDeserializer<SubtitleTrack>, JsonSerializer<SubtitleTrack> {
    /**
     * These key names are shared by both directions. The id key is also reused inside each role
     * object.
     */
    private static String idKey = "id";
    private static String langKey = "lang";
    private static String labelKey = "label";
    private static String urlKey = "url";
    private static String defaultKey = "default";
    private static String isForcedKey = "isForced";
    private static String rolesKey = "roles";
    private static String schemeIdUriKey = "schemeIdUri";
    private static String valueKey = "value";

    @Override
    public JsonElement serialize(SubtitleTrack track, Type type, JsonSerializationContext context) {
        JsonObject ret = new JsonObject();
        // Gson's addProperty stores JSON null for a null string, so absent values still appear as
        // keys in the output.
        ret.addProperty(idKey, track.getId());
        ret.addProperty(langKey, track.getLanguage());
        ret.addProperty(labelKey, track.getLabel());
        ret.addProperty(urlKey, track.getUrl());
        ret.addProperty(defaultKey, track.isDefault());
        ret.addProperty(isForcedKey, track.isForced());

        JsonArray rolesArray = new JsonArray();
        // Roles are written in list order, and an empty list yields an empty array.
        for (MediaTrackRole role : track.getRoles()) {
            JsonObject roleObject = new JsonObject();
            roleObject.addProperty(schemeIdUriKey, role.getSchemeIdUri());
            roleObject.addProperty(valueKey, role.getValue());
            roleObject.addProperty(idKey, role.getId());
            rolesArray.add(roleObject);
        }

        ret.add(rolesKey, rolesArray);

        return ret;
    }

    @Override
    public SubtitleTrack deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        JsonObject jsonObject = json.getAsJsonObject();
        // A missing id key yields a null track rather than an exception. A JSON-null id passes
        // this check and gives a track with a null id.
        if (!jsonObject.has(idKey)) return null;

        List<MediaTrackRole> roles = new ArrayList<>();

        String id = (jsonObject.has(idKey) && !jsonObject.get(idKey).isJsonNull()) ? jsonObject.get(idKey).getAsString() : null;
        String language = (jsonObject.has(langKey) && !jsonObject.get(langKey).isJsonNull()) ? jsonObject.get(langKey).getAsString() : null;
        String label = (jsonObject.has(labelKey) && !jsonObject.get(labelKey).isJsonNull()) ? jsonObject.get(labelKey).getAsString() : null;
        String url = (jsonObject.has(urlKey) && !jsonObject.get(urlKey).isJsonNull()) ? jsonObject.get(urlKey).getAsString() : null;
        // A missing or JSON-null flag defaults to false, so an older payload without these keys
        // still reads.
        boolean isDefault = (jsonObject.has(defaultKey) && !jsonObject.get(defaultKey).isJsonNull()) ? jsonObject.get(defaultKey).getAsBoolean() : false;
        boolean isForced = (jsonObject.has(isForcedKey) && !jsonObject.get(isForcedKey).isJsonNull()) ? jsonObject.get(isForcedKey).getAsBoolean() : false;

        // Roles stay an empty list unless the roles entry passes both the has and isJsonArray() checks.
        if (jsonObject.has(rolesKey)) {
            JsonElement jsonElements = jsonObject.get(rolesKey);
            if (jsonElements.isJsonArray()) {
                for (JsonElement jsonElement : jsonElements.getAsJsonArray()) {
                    // Each role entry must be a JSON object. value and id may be absent and then
                    // become null, but a missing schemeIdUri makes the getAsString call below
                    // throw.
                    JsonPrimitive elValue = jsonElement.getAsJsonObject().getAsJsonPrimitive(valueKey);
                    JsonPrimitive elId = jsonElement.getAsJsonObject().getAsJsonPrimitive(idKey);
                    String elSchemeIdUri = jsonElement.getAsJsonObject().getAsJsonPrimitive(schemeIdUriKey).getAsString();
                    String value = elValue != null ? elValue.getAsString() : null;
                    String idValue = elId != null ? elId.getAsString() : null;
                    roles.add(new MediaTrackRole(elSchemeIdUri, value, idValue));
                }
            }
        }

        // The argument order differs from the read order: url, null, label, id, default flag,
        // language, forced flag, roles.
        return new SubtitleTrack(url, null, label, id, isDefault, language, isForced, roles);
    }
}
