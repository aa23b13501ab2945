package com.bitmovin.player.json;

import android.net.Uri;

import c.b.e.j;
import c.b.e.k;
import c.b.e.l;
import c.b.e.o;
import c.b.e.s;
import c.b.e.t;

import com.bitmovin.player.api.media.thumbnail.Thumbnail;

import e.y.d.m;

import java.lang.reflect.Type;

/**
 * JSON (de)serializer for {@link Thumbnail}.
 */
public final class ThumbnailAdapter
        implements t<Thumbnail>, k<Thumbnail> {

    /**
     * The width and height keys are "w" and "h" on the wire.
     */
    private static final String START = "start";
    private static final String END = "end";
    private static final String URL = "url";
    private static final String TEXT = "text";
    private static final String X = "x";
    private static final String Y = "y";
    private static final String WIDTH = "w";
    private static final String HEIGHT = "h";

    @Override
    public o serialize(Thumbnail src, Type typeOfSrc, s context) {
        m.e(src, "src");
        m.e(typeOfSrc, "typeOfSrc");
        m.e(context, "context");
        o jsonObject = new o();

        jsonObject.B(START, src.getStart());
        jsonObject.B(END, src.getEnd());
        jsonObject.C(URL, src.getUri().toString());
        jsonObject.C(TEXT, src.getText());

        // Negative coordinates are left out, so -1 round-trips: x = -1 writes no "x" key and reads
        // back as -1.
        JsonUtils.putOptionalInt(jsonObject, X, src.getX());
        JsonUtils.putOptionalInt(jsonObject, Y, src.getY());
        JsonUtils.putOptionalInt(jsonObject, WIDTH, src.getWidth());
        JsonUtils.putOptionalInt(jsonObject, HEIGHT, src.getHeight());

        return jsonObject;
    }

    @Override
    public Thumbnail deserialize(l json, Type typeOfT, j context) {
        m.e(json, "json");
        m.e(typeOfT, "typeOfT");
        m.e(context, "context");
        o jsonObject = json.s();

        // start, end, url and text are read without the presence fallback that x, y, w and h get.
        double start = jsonObject.G(START).c();
        double end = jsonObject.G(END).c();
        // Missing coordinates default to -1; for example {"x":5} gives y, width and height of -1.
        int x = JsonUtils.getIntOrDefault(jsonObject, X, -1);
        int y = JsonUtils.getIntOrDefault(jsonObject, Y, -1);
        int width = JsonUtils.getIntOrDefault(jsonObject, WIDTH, -1);
        int height = JsonUtils.getIntOrDefault(jsonObject, HEIGHT, -1);
        Uri uri = Uri.parse(jsonObject.G(URL).u());
        m.d(uri, "parse(this[URL].asString)");
        String text = jsonObject.G(TEXT).u();
        m.d(text, "this[TEXT].asString");

        // Constructor order is start, end, x, y, width, height, uri, text.
        return new Thumbnail(start, end, x, y, width, height, uri, text);
    }
}
