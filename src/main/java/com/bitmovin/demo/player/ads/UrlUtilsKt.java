/*
 * Accepts a non-null string that is either a network URL matching the web URL pattern or any file
 * URL.
 */
package com.bitmovin.demo.player.ads;

import android.util.Patterns;
import android.webkit.URLUtil;

public final class UrlUtilsKt {
  public static final boolean isValidUrl(String value) {
    return value == null ? false : URLUtil.isNetworkUrl(value) && Patterns.WEB_URL.matcher(value).matches()
            || URLUtil.isFileUrl(value);
  }
}
