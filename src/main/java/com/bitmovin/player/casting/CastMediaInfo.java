/*
 * Reads duration facts from a Cast MediaInfo: a positive stream duration is returned in seconds
 * and anything else as 0, while a negative duration flags a live stream.
 */
package com.bitmovin.player.casting;

import com.bitmovin.player.util.TimeUnits;
import com.google.android.gms.cast.MediaInfo;

public final class CastMediaInfo {
    public static final double getDurationSeconds(MediaInfo mediaInfo) {
        Long streamDuration;
        if (mediaInfo == null) {
            streamDuration = null;
        } else {
            streamDuration = mediaInfo.getStreamDuration();
            // Zero and negative durations fall through to the 0.0 result, and so does a null
            // MediaInfo.
            if (!(streamDuration.longValue() > 0)) {
                streamDuration = null;
            }
        }
        if (streamDuration == null) {
            return 0.0d;
        }
        return TimeUnits.millisToSeconds(streamDuration.longValue());
    }

    // A negative duration marks a live stream.
    public static final boolean isLive(MediaInfo mediaInfo) {
        return mediaInfo != null && mediaInfo.getStreamDuration() < 0;
    }
}
