/*
 * Builds an audio track from a JSON object, reading the id, language, label, url, default flag and
 * an optional roles array. Objects without an id key yield null. Any other field that is absent or
 * JSON null becomes null, or false in the case of the default flag.
 */
package com.bitmovin.player.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.bitmovin.player.api.media.MediaTrackRole;
import com.bitmovin.player.api.media.audio.AudioTrack;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AudioTrackAdapter implements JsonDeserializer<AudioTrack> {
    private static String idKey = "id";
    private static String langKey = "lang";
    private static String labelKey = "label";
    private static String urlKey = "url";
    private static String defaultKey = "default";
    private static String rolesKey = "roles";
    private static String schemeIdUriKey = "schemeIdUri";
    private static String valueKey = "value";

    @Override
    public AudioTrack deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObject = json.getAsJsonObject();

        // The id key is required, and an object without it is discarded as null, so callers must
        // handle a null track.
        if(!jsonObject.has(idKey)) {
            return null;
        }

        List<MediaTrackRole> roles = new ArrayList<>();

        // Each field is checked both for presence and for JSON null, because calling getAsString
        // or getAsBoolean on a JSON null element throws.
        String id = jsonObject.has(idKey) && !jsonObject.get(idKey).isJsonNull() ? jsonObject.get(idKey).getAsString() : null;
        String lang = jsonObject.has(langKey) && !jsonObject.get(langKey).isJsonNull() ? jsonObject.get(langKey).getAsString() : null;
        String label = jsonObject.has(labelKey) && !jsonObject.get(labelKey).isJsonNull() ? jsonObject.get(labelKey).getAsString() : null;
        String url = jsonObject.has(urlKey) && !jsonObject.get(urlKey).isJsonNull() ? jsonObject.get(urlKey).getAsString() : null;
        boolean isDefault = jsonObject.has(defaultKey) && !jsonObject.get(defaultKey).isJsonNull() ? jsonObject.get(defaultKey).getAsBoolean() : false;

        if (jsonObject.has(rolesKey)) {
            JsonElement rolesElement = jsonObject.get(rolesKey);
            // A roles value that is not an array is ignored and leaves the role list empty.
            if (rolesElement.isJsonArray()) {
                JsonArray rolesArray = rolesElement.getAsJsonArray();

                Iterator<JsonElement> iterator = rolesArray.iterator();

                while (iterator.hasNext())
                {
                    JsonElement role = iterator.next();
                    // Each role must be an object with a schemeIdUri string, while value and id
                    // are optional and become null when absent. For example,
                    // {"schemeIdUri":"urn:x","value":"main"} gives a role with value "main" and a
                    // null scheme id.
                    JsonPrimitive value = role.getAsJsonObject().getAsJsonPrimitive(valueKey);
                    JsonPrimitive schemeId = role.getAsJsonObject().getAsJsonPrimitive(idKey);
                    String schemeIdUri = role.getAsJsonObject().getAsJsonPrimitive(schemeIdUriKey).getAsString();

                    String roleValue = value != null ? value.getAsString() : null;
                    String roleSchemeId = schemeId != null ? schemeId.getAsString() : null;

                    roles.add(new MediaTrackRole(schemeIdUri, roleValue, roleSchemeId));
                }
            }
        }

        return new AudioTrack(url, label, id, isDefault, lang, roles);
    }
}
