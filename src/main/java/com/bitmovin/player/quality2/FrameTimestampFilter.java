/*
 * Predicate for removeWhile that is true for timestamps lying more than FRAME_WINDOW_MS before the
 * time captured at construction.
 */
package com.bitmovin.player.quality2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class FrameTimestampFilter extends Lambda implements Function1 {
    final long timestamp;

    FrameTimestampFilter(final long currentTime) {
        super(1);
        this.timestamp = currentTime;
    }

    public final boolean isOlderThanWindow(final long it) {
        // Strictly less than: with a captured time of 5000, the value 4000 is kept and 3999 is
        // removed.
        return it < timestamp - VideoFrameRateMonitor.FRAME_WINDOW_MS;
    }

    @Override
    public Object invoke(Object p1) {
        return Boolean.valueOf(isOlderThanWindow(((Number) p1).longValue()));
    }
}
