/*
 * Decides whether a duration held in seconds needs replacing by a millisecond duration from a
 * timeline window.
 */
package com.bitmovin.player.cast.latency;

import com.bitmovin.player.util.TimeUnits;

public final class DurationUtils {
    public static final boolean isDurationOutOfSync(double currentDuration, long duration) {
        return hasDurationDrift(currentDuration, duration);
    }

    private static final boolean hasDurationDrift(double currentDuration, long duration) {
        // True only when the two values differ after conversion to seconds and the millisecond
        // value is not ExoPlayer's C.TIME_UNSET value.
        return !((currentDuration > TimeUnits.millisToSeconds(duration) ? 1 : (currentDuration == TimeUnits.millisToSeconds(duration) ? 0 : -1)) == 0) && duration != -9223372036854775807L;
    }
}
