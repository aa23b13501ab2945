/*
 * Reads device and build details from android.os.Build, and the app name from resources for the
 * user agent.
 */
package com.bitmovin.player.util;

import android.content.Context;
import android.os.Build;

import com.google.android.exoplayer2.util.Util;

import com.bitmovin.player.R;

public final class DeviceInfo {
    public static final int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static final String getUserAgent2(Context context) {
        // ExoPlayer's helper combines the app name, the app version, the Android release and the
        // ExoPlayer library version into a user-agent string.
        String userAgent = Util.getUserAgent(context, context.getString(R.string.app_name));
        return userAgent;
    }

    /**
     * Manufacturer, model and Android release, e.g. "Google Pixel 8;15".
     */
    public static final String deviceDetails() {
        return Build.MANUFACTURER + " " + Build.MODEL + ";" + getReleaseVersion();
    }

    public static final String getReleaseVersion() {
        // This is the user-visible release string, not the SDK integer returned by getSdkVersion.
        String release = Build.VERSION.RELEASE;
        return release;
    }
}
