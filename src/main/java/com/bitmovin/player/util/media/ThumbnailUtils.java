/*
 * Builds sprite URLs for thumbnails and writes a list of thumbnails as a WebVTT document.
 * withSpriteUri copies a thumbnail's times and coordinates into a new Thumbnail, together with the
 * new sprite URI and the URL that buildSpriteUrl derives from them. writeWebVtt emits each
 * thumbnail's time range and text.
 */
package com.bitmovin.player.util.media;

import android.net.Uri;

import com.bitmovin.player.api.media.thumbnail.Thumbnail;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

public final class ThumbnailUtils {

    public static Thumbnail withSpriteUri(Thumbnail thumbnail, Uri spriteUri) {
        return new Thumbnail(
                thumbnail.getStart(),
                thumbnail.getEnd(),
                thumbnail.getX(),
                thumbnail.getY(),
                thumbnail.getWidth(),
                thumbnail.getHeight(),
                spriteUri,
                buildSpriteUrl(
                        thumbnail.getX(),
                        thumbnail.getY(),
                        thumbnail.getWidth(),
                        thumbnail.getHeight(),
                        spriteUri)
        );
    }

    /**
     * -1 marks a missing value. Each present value adds its letter after '#' in x, y, w, h order,
     * and its number to a comma-separated list after '='. Example: x 0, y 90, width 160 and height
     * -1 on s.jpg give s.jpg#xyw=0,90,160. All four at -1 give s.jpg#.
     */
    public static String buildSpriteUrl(int x, int y, int width, int height, Uri spriteUri) {
        StringBuilder stringBuilder = new StringBuilder(spriteUri.toString());
        stringBuilder.append("#");
        StringBuilder coordinates = new StringBuilder();
        if (x != -1) {
            stringBuilder.append("x");
            coordinates.append(x);
        }
        if (y != -1) {
            stringBuilder.append("y");
            if (coordinates.length() > 0) {
                coordinates.append(",");
            }
            coordinates.append(y);
        }
        if (width != -1) {
            stringBuilder.append("w");
            if (coordinates.length() > 0) {
                coordinates.append(",");
            }
            coordinates.append(width);
        }
        if (height != -1) {
            stringBuilder.append("h");
            if (coordinates.length() > 0) {
                coordinates.append(",");
            }
            coordinates.append(height);
        }
        if (coordinates.length() > 0) {
            stringBuilder.append("=");
            stringBuilder.append(coordinates);
        }
        return stringBuilder.toString();
    }

    /**
     * Writes with the platform default charset, then closes the writer, which also closes the
     * given stream. Times pass through secondsToMillis and formatTimestamp, so a start of 65.5 s
     * is written as 01:05.5.
     */
    public static void writeWebVtt(List<Thumbnail> thumbnails, OutputStream outputStream) throws IOException {
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
        outputStreamWriter.write("WEBVTT\n");
        for (Thumbnail thumbnail : thumbnails) {
            outputStreamWriter.write("\n");
            outputStreamWriter.write(MediaUtils.formatTimestamp(MediaUtils.secondsToMillis(thumbnail.getStart())) + " --> " +
                    MediaUtils.formatTimestamp(MediaUtils.secondsToMillis(thumbnail.getEnd())));
            outputStreamWriter.write("\n");
            outputStreamWriter.write(thumbnail.getText());
            outputStreamWriter.write("\n");
        }
        outputStreamWriter.flush();
        outputStreamWriter.close();
    }

}
