/*
 * Computes a playback offset from the player's current window start plus its position; getOffsetUs
 * only delegates to computeOffsetUs.
 */
package com.bitmovin.player.metadata2;

import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.util.TimeUnits;

public final class PlaybackOffsetKt {

    public static long getOffsetUs(ExoPlayerWrapper exoPlayer) {
        return PlaybackOffsetKt.computeOffsetUs(exoPlayer);
    }

    private static long computeOffsetUs(ExoPlayerWrapper exoPlayer) {
        // The default 0 applies when the current window is missing or a placeholder, so the result
        // is then the converted position alone.
        long windowStartTimeUs = HlsTimelineKt.getWindowStartUs(exoPlayer.getCurrentTimeline(), exoPlayer.getCurrentWindowIndex(), 0L);
        return windowStartTimeUs + TimeUnits.toMillis(exoPlayer.getCurrentPosition());
    }
}
