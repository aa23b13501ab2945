package com.bitmovin.player.api.live;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Low latency controls of a live stream: the current latency, the target latency the player
 * steers towards, and how it catches up (latency above target) or falls back (latency below
 * target). Times are in seconds.
 */
public interface LowLatencyApi {
    /**
     * The current latency, in seconds behind the live edge.
     */
    double getLatency();

    double getTargetLatency();

    void setTargetLatency(double targetLatency);

    @Nullable
    LowLatencySynchronizationConfig getCatchupConfig();

    void setCatchupConfig(@NonNull LowLatencySynchronizationConfig catchupConfig);

    @Nullable
    LowLatencySynchronizationConfig getFallbackConfig();

    void setFallbackConfig(@NonNull LowLatencySynchronizationConfig fallbackConfig);
}
