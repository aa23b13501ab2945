/*
 * Converts bitmaps to and from base64 data URI strings. Serialization compresses the bitmap to PNG
 * and prefixes "data:image/png;base64,". Deserialization accepts any image subtype but only the
 * base64 encoding, and decodes the bytes back into a bitmap.
 */
package com.bitmovin.player.json;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CueBitmapAdapter implements JsonSerializer<Bitmap>, JsonDeserializer<Bitmap> {

    /**
     * Group 1 is the image subtype, group 2 the encoding and group 3 the payload. Because
     * matches() needs the whole string, the lazy last group still runs to the end. For example,
     * "data:image/png;base64,<payload>" gives "png", "base64" and "<payload>".
     */
    private static final Pattern dataUriPattern = Pattern.compile("data:image/(.*?);(.*?),(.*?)");

    @Override
    public Bitmap deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if(json.isJsonNull()) {
            return null;
        }
        String dataUriStr = json.getAsString();
        Matcher dataUriMatcher = dataUriPattern.matcher(dataUriStr);
        // A string that is not an image data URI, or that uses an encoding other than base64,
        // yields null instead of an exception.
        if(!dataUriMatcher.matches()) {
            return null;
        }
        String encoding = dataUriMatcher.group(2);
        String data = dataUriMatcher.group(3);
        if(!encoding.equalsIgnoreCase("base64")) {
            return null;
        }

        byte[] bitmapData = Base64.decode(data, Base64.DEFAULT);
        // BitmapFactory returns null when the decoded bytes are not an image format it can read.
        return BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length);
    }

    @Override
    public JsonElement serialize(Bitmap src, Type typeOfSrc, JsonSerializationContext context) {
        if(src == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        String base64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
        return new JsonPrimitive("data:image/png;base64," + base64);
    }

}
