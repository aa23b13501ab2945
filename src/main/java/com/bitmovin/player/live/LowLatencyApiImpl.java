/*
 * Exposes the LowLatencyApi by handing each getter and setter straight to the one LatencyProvider
 * given at construction, with no checks or conversion. The class keeps no state of its own, so
 * every read returns what the provider holds at call time and every write lands in the provider.
 */
package com.bitmovin.player.live;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bitmovin.player.api.live.LowLatencyApi;
import com.bitmovin.player.api.live.LowLatencySynchronizationConfig;
import com.bitmovin.player.cast.latency.LatencyProvider;

/**
 * The low latency API of one player, read from and written to its LatencyProvider.
 */
public final class LowLatencyApiImpl implements LowLatencyApi {
    /**
     * Set once in the constructor and never replaced, so all calls on one instance reach the same
     * provider.
     */
    private final LatencyProvider latencyProvider;

    public LowLatencyApiImpl(LatencyProvider latencyProvider) {
        this.latencyProvider = latencyProvider;
    }

    @Override
    public double getLatency() {
        return latencyProvider.getLatency();
    }

    @Override
    public double getTargetLatency() {
        return latencyProvider.getTargetLatency();
    }

    @Override
    public void setTargetLatency(double targetLatency) {
        latencyProvider.setTargetLatency(targetLatency);
    }

    /**
     * May be null; the provider's answer is passed through unchanged.
     */
    @Nullable
    @Override
    public LowLatencySynchronizationConfig getCatchupConfig() {
        return latencyProvider.getCatchupConfig();
    }

    @Override
    public void setCatchupConfig(@NonNull LowLatencySynchronizationConfig catchupConfig) {
        latencyProvider.setCatchupConfig(catchupConfig);
    }

    @Nullable
    @Override
    public LowLatencySynchronizationConfig getFallbackConfig() {
        return latencyProvider.getFallbackConfig();
    }

    @Override
    public void setFallbackConfig(@NonNull LowLatencySynchronizationConfig fallbackConfig) {
        latencyProvider.setFallbackConfig(fallbackConfig);
    }
}
