package com.bitmovin.player.util;

import android.content.Context;
import android.os.Build;

import c.b.b.b.d2.l0;

import com.bitmovin.player.R;

public final class DeviceInfo {
    public static final int getSdkVersion() {
        // SDK_INT is an integer suited to comparisons; RELEASE is a display string.
        return Build.VERSION.SDK_INT;
    }

    public static final String getUserAgent2(Context context) {
        // The user agent is built from the context and its app_name string resource.
        String userAgent = l0.g0(context, context.getString(R.string.app_name));
        return userAgent;
    }

    public static final String getReleaseVersion() {
        String release = Build.VERSION.RELEASE;
        return release;
    }
}
