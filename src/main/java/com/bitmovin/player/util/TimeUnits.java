/*
 * Converts between seconds and milliseconds, passing fractional conversions to MediaUtils.
 */
package com.bitmovin.player.util;

import com.bitmovin.player.util.media.MediaUtils;

public final class TimeUnits {
    public static final long secondsToMillis(double value) {
        return secondsToMillisRounded(value);
    }

    public static final long toMillis(long value) {
        // Converts whole seconds to milliseconds: 3 gives 3000. Values near Long.MAX_VALUE
        // overflow silently.
        return value * 1000;
    }

    public static final double millisToSeconds(long value) {
        return MediaUtils.millisToSeconds(value);
    }

    public static final long secondsToMillisRounded(double value) {
        return MediaUtils.secondsToMillis(value);
    }
}
