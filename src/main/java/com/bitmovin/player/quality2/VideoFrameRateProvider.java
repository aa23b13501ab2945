package com.bitmovin.player.quality2;

import com.bitmovin.player.core.PlayerComponent;

/**
 * VideoFrameRateMonitor computes this from frames rendered within FRAME_WINDOW_MS.
 */
public interface VideoFrameRateProvider extends PlayerComponent {

    /**
     * Returns the current video frame rate of the playback.
     * <p>
     * Frame Rate may be 0 if the player hasn't rendered any frames in the last second.
     *
     * @return the current video frame rate in fps
     */
    float getCurrentVideoFrameRate();
}
