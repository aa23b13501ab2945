package com.bitmovin.player.cast.latency;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bitmovin.player.api.live.LowLatencySynchronizationConfig;
import com.bitmovin.player.core.PlaybackService;
import com.bitmovin.player.core.PlayerComponent;

/**
 * Read-only view of live latency and timeline values, with setters for latency tuning.
 * DEFAULT_DURATION and DEFAULT_TARGET_LATENCY are -1, while the other defaults are 0. Callers
 * should therefore treat -1 duration as "no known state" and must not confuse it with an empty
 * timeline. Implementations may return null for the catch-up and fallback configs and may ignore
 * the setters. A live duration is infinity, so any arithmetic on it must handle that value.
 */
public interface LatencyProvider extends PlayerComponent {

    /**
     * Current time reported while no playback state is known.
     */
    double DEFAULT_CURRENT_TIME = 0;

    /**
     * Duration reported while no playback state is known.
     */
    double DEFAULT_DURATION = -1;

    /**
     * Default drift correction value.
     */
    double DEFAULT_DRIFT_CORRECTION = 0;

    /**
     * Default latency value.
     */
    double DEFAULT_LATENCY = 0;

    /**
     * Maximum time shift reported when no time shift is available.
     */
    double DEFAULT_MAX_TIME_SHIFT = 0;

    /**
     * Default target latency value.
     */
    double DEFAULT_TARGET_LATENCY = -1;

    /**
     * Time shift reported while no playback state is known.
     */
    double DEFAULT_TIME_SHIFT = 0;

    /**
     * Provides the configured values for low latency catch-up.
     * @return The configured values for low latency catch-up.
     */
    @Nullable
    LowLatencySynchronizationConfig getCatchupConfig();

    /**
     * Provides the currently set playback position inside the video timeline.
     *
     * @return the current playback time
     */
    double getCurrentTime();

    /**
     * Provides the current duration of the video timeline.
     * <p>
     * For live streams, this will return {@link Double#POSITIVE_INFINITY}.
     *
     * @return the current duration of the video timeline
     */
    double getDuration();

    /**
     * Provides the current drift correction value of the player.
     *
     * @return the current drift correction value
     */
    double getDriftCorrection();

    /**
     * Provides the configured values for low latency fallback.
     * @return The configured values for low latency fallback.
     */
    @Nullable
    LowLatencySynchronizationConfig getFallbackConfig();

    /**
     * Provides current latency compared to the live edge of the player in seconds.
     * @return The latency compared to the live edge of the player.
     */
    double getLatency();

    /**
     * Provides current configured maximum possible time shift.
     * @return The configured maximum possible time shift.
     */
    double getMaxTimeShift();

    /**
     * Provides the configured target latency.
     * @return The configured target latency.
     */
    double getTargetLatency();

    /**
     * Provides the current time shift relative to the live edge.
     * @return The current time shift relative to the live edge.
     */
    double getTimeShift();

    /**
     * Sets the configured values for low latency catch-up.
     * @param config Values for catch-up.
     */
    void setCatchupConfig(@NonNull LowLatencySynchronizationConfig config);

    /**
     * Sets the configured values for low latency fallback.
     * @param config Values for fallback.
     */
    void setFallbackConfig(@NonNull LowLatencySynchronizationConfig config);

    /**
     * Sets the configured target latency.
     * @param targetLatency The target latency.
     */
    void setTargetLatency(double targetLatency);

    /**
     * Sets current playbackService reference of the player
     * @param playbackService The current active playbackService reference
     */
    void setPlaybackService(@NonNull PlaybackService playbackService);
}
