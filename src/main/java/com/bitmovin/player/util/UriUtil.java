/*
 * Parses strings into Android Uri or java.net.URL objects.
 */
package com.bitmovin.player.util;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;

public final class UriUtil {
    public static final Uri parseUri(String str) {
        return Uri.parse(str);
    }

    public static final URL toUrl(String str) throws MalformedURLException {
        // Unlike Uri.parse, this throws MalformedURLException when the protocol is missing or
        // unknown.
        return new URL(str);
    }
}
