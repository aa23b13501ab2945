/*
 * Decides whether a new receiver state differs from the stored one in current time or duration,
 * which the cast adapter uses to decide when to emit a time update.
 */
package com.bitmovin.player.cast.latency;

import com.bitmovin.player.casting.PlayerState;

import java.util.Objects;

public final class CastStateComparator {
    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(CastLatencyAdapter.class);

    public static boolean isStateChanged(PlayerState newState, PlayerState thisState) {
        return isTimeOrDurationChanged(newState, thisState);
    }

    private static boolean isTimeOrDurationChanged(PlayerState newState, PlayerState thisState) {
        // A null stored state makes Objects.equals compare null with a boxed Double, which gives
        // false. The result is then true, and the short-circuit skips the duration check that
        // would dereference null.
        return !Objects.equals(thisState == null ? null : Double.valueOf(thisState.getCurrentTime()), newState.getCurrentTime()) ||
            newState.getDuration() != thisState.getDuration();
    }
}
