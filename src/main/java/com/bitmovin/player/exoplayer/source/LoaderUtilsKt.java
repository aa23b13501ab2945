package com.bitmovin.player.exoplayer.source;

import c.b.b.b.a2.s0;

import java.util.Iterator;
import java.util.List;

public final class LoaderUtilsKt {
    public static final int trackTypeOf(s0 loader) {
        return primaryTrackType(loader);
    }

    /**
     * Only the two loader kinds checked below report a track type. Any other loader yields -1.
     */
    private static final int primaryTrackType(s0 loader) {
        int result = -1;
        if (loader instanceof c.b.b.b.a2.b1.h_2) {
            result = ((c.b.b.b.a2.b1.h_2) loader).getPrimaryTrackType();
        } else if (loader instanceof com.google.android.exoplayer2.source.hls.q) {
            result = ((com.google.android.exoplayer2.source.hls.q) loader).getPrimaryTrackType();
        }
        return result;
    }

    /**
     * Example: starts of 100 and 250 with initial Long.MIN_VALUE give 250.
     */
    private static final long computeMaxBufferStartPositionUs(List<? extends s0> loaders, long initialValueUs) {
        Iterator<? extends s0> it = loaders.iterator();

        long currentMax = initialValueUs;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            s0 loader = it.next();
            // Loaders without a known buffer start are skipped
            if (loader.getBufferStartPositionUs() != -9223372036854775807L) {
                currentMax = Math.max(currentMax, loader.getBufferStartPositionUs());
            }
        }
        // If nothing changed the maximum (an empty list, all loaders skipped, or starts equal to
        // the initial value), this marker is returned instead of the initial value.
        if (currentMax == initialValueUs) {
            return -9223372036854775807L;
        }
        return currentMax;
    }

    public static final long maxBufferStartPositionUs(List<? extends s0> loaders, long initialValueUs) {
        return computeMaxBufferStartPositionUs(loaders, initialValueUs);
    }

    /**
     * Example: positions of 300 and 120 with initial Long.MAX_VALUE give 120.
     */
    private static final long computeMinBufferedPositionUs(List<? extends s0> loaders, long initialValueUs) {
        Iterator<? extends s0> it = loaders.iterator();

        long currentMin = initialValueUs;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            s0 loader = it.next();
            // Loaders that have finished buffering are skipped
            if (loader.getBufferedPositionUs() != Long.MIN_VALUE) {
                currentMin = Math.min(currentMin, loader.getBufferedPositionUs());
            }
        }
        // If no loader lowered the minimum, the result is Long.MIN_VALUE, never the initial value.
        if (currentMin == initialValueUs) {
            return Long.MIN_VALUE;
        }
        return currentMin;
    }

    public static final long minBufferedPositionUs(List<? extends s0> loaders, long initialValueUs) {
        return computeMinBufferedPositionUs(loaders, initialValueUs);
    }
}
