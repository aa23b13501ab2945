/*
 * Contract for a player component that reports a duration as a double.
 */
package com.bitmovin.player.cast.latency;

import com.bitmovin.player.core.PlayerComponent;

public interface DurationProvider extends PlayerComponent {

    double getDuration();
}
