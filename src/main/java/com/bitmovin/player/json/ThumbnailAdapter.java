/*
 * Gson adapter for thumbnails. It maps start, end, the URI and text to fixed keys, and four
 * integers to the short keys x, y, w and h. The four integers are optional in both directions:
 * negative ones are left out on write, and missing ones read back as -1. Start, end, url and text
 * are required on read, and a missing one throws.
 */
package com.bitmovin.player.json;

import android.net.Uri;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import com.bitmovin.player.api.media.thumbnail.Thumbnail;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Type;

/**
 * JSON (de)serializer for {@link Thumbnail}.
 */
public final class ThumbnailAdapter
        implements JsonSerializer<Thumbnail>, JsonDeserializer<Thumbnail> {

    private static final String START = "start";
    private static final String END = "end";
    private static final String URL = "url";
    private static final String TEXT = "text";
    private static final String X = "x";
    private static final String Y = "y";
    private static final String WIDTH = "w";
    private static final String HEIGHT = "h";

    @Override
    public JsonObject serialize(Thumbnail src, Type typeOfSrc, JsonSerializationContext context) {
        Intrinsics.checkNotNullParameter(src, "src");
        Intrinsics.checkNotNullParameter(typeOfSrc, "typeOfSrc");
        Intrinsics.checkNotNullParameter(context, "context");
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty(START, src.getStart());
        jsonObject.addProperty(END, src.getEnd());
        // The URI is written in its string form, which deserialize turns back with Uri.parse.
        jsonObject.addProperty(URL, src.getUri().toString());
        jsonObject.addProperty(TEXT, src.getText());

        // Only values of 0 or more are written. For example, -1 leaves the x key out entirely.
        JsonUtils.putOptionalInt(jsonObject, X, src.getX());
        JsonUtils.putOptionalInt(jsonObject, Y, src.getY());
        JsonUtils.putOptionalInt(jsonObject, WIDTH, src.getWidth());
        JsonUtils.putOptionalInt(jsonObject, HEIGHT, src.getHeight());

        return jsonObject;
    }

    @Override
    public Thumbnail deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        Intrinsics.checkNotNullParameter(json, "json");
        Intrinsics.checkNotNullParameter(typeOfT, "typeOfT");
        Intrinsics.checkNotNullParameter(context, "context");
        JsonObject jsonObject = json.getAsJsonObject();

        // JsonObject.get returns null for a missing key, so a missing start, end, url or text ends
        // in a NullPointerException.
        double start = jsonObject.get(START).getAsDouble();
        double end = jsonObject.get(END).getAsDouble();
        // -1 mirrors the write side: an omitted value reads back as -1, which putOptionalInt would
        // omit again. For example, x = -5 is dropped on write and returns as -1.
        int x = JsonUtils.getIntOrDefault(jsonObject, X, -1);
        int y = JsonUtils.getIntOrDefault(jsonObject, Y, -1);
        int width = JsonUtils.getIntOrDefault(jsonObject, WIDTH, -1);
        int height = JsonUtils.getIntOrDefault(jsonObject, HEIGHT, -1);
        Uri uri = Uri.parse(jsonObject.get(URL).getAsString());
        Intrinsics.checkNotNullExpressionValue(uri, "parse(this[URL].asString)");
        String text = jsonObject.get(TEXT).getAsString();
        Intrinsics.checkNotNullExpressionValue(text, "this[TEXT].asString");

        // The constructor order is start, end, x, y, width, height, uri, text.
        return new Thumbnail(start, end, x, y, width, height, uri, text);
    }
}
