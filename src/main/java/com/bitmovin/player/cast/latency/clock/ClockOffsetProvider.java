package com.bitmovin.player.cast.latency.clock;

import com.bitmovin.player.core.PlayerComponent;

/**
 * Supplies the offset between the synchronized wall clock and SystemClock.elapsedRealtime, in
 * milliseconds.
 */
public interface ClockOffsetProvider extends PlayerComponent {

    long getClockOffset();
}
