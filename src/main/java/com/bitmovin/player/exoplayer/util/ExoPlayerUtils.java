package com.bitmovin.player.exoplayer.util;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

/**
 * Helpers around ExoPlayer formats.
 */
public final class ExoPlayerUtils {
    private ExoPlayerUtils() {
    }

    /**
     * Trick-play (I-frame only) tracks are meant for scrubbing, not for playback.
     */
    public static boolean isTrickPlayFormat(Format format) {
        return (format.roleFlags & C.ROLE_FLAG_TRICK_PLAY) != 0;
    }
}
