/*
 * Infers a SourceType from the file extension in a URL.
 */
package com.bitmovin.player.util;

import com.bitmovin.player.api.source.SourceType;

import java.util.regex.Pattern;

public final class SourceTypeDetector {
    public static final SourceType detectSourceType(String url) {
        // Flag 2 is CASE_INSENSITIVE, so ".M3U8" also matches. The extension must end the URL or
        // be followed by a query string.
        Pattern hlsPattern = Pattern.compile("\\.m3u8($|\\?.*$)", 2);
        Pattern dashPattern = Pattern.compile("\\.mpd($|\\?.*$)", 2);
        Pattern progressivePattern = Pattern.compile("\\.(mp4|webm)($|\\?.*$)", 2);
        // Smooth also accepts a trailing /Manifest path, for example video.ism/Manifest?x=1.
        Pattern smoothPattern = Pattern.compile("\\.(ism|ismc)($|(/Manifest($|\\?.*$)|\\?.*$))", 2);
        // The checks run in the order HLS, DASH, progressive, Smooth, and the first match wins. A
        // URL that matches none of them throws.
        if (hlsPattern.matcher(url).find()) {
            return SourceType.Hls;
        }
        if (dashPattern.matcher(url).find()) {
            return SourceType.Dash;
        }
        if (progressivePattern.matcher(url).find()) {
            return SourceType.Progressive;
        }
        if (smoothPattern.matcher(url).find()) {
            return SourceType.Smooth;
        }
        throw new IllegalArgumentException("Could not detect source type of provided URL: " + url);
    }
}
