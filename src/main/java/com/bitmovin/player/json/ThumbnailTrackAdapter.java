/*
 * Gson adapter for thumbnail tracks. It writes url, id, label and default, but reads back only the
 * url. A round trip therefore keeps the URL and leaves every other field to the one-argument
 * constructor.
 */
package com.bitmovin.player.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import com.bitmovin.player.api.media.thumbnail.ThumbnailTrack;

import java.lang.reflect.Type;

public class ThumbnailTrackAdapter implements JsonSerializer<ThumbnailTrack>, JsonDeserializer<ThumbnailTrack> {
    @Override
    public JsonElement serialize(ThumbnailTrack track, Type type, JsonSerializationContext context) {
        JsonObject json = new JsonObject();

        json.addProperty("url", track.getUrl());
        json.addProperty("id", track.getId());
        json.addProperty("label", track.getLabel());
        json.addProperty("default", track.isDefault());

        return json;
    }

    @Override
    public ThumbnailTrack deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        // A missing url key, or a JSON-null one, throws here. The id, label and default keys are
        // ignored on read.
        String url = json.getAsJsonObject().get("url").getAsJsonPrimitive().getAsString();
        return new ThumbnailTrack(url);
    }
}
