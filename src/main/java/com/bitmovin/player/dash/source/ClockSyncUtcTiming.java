package com.bitmovin.player.dash.source;

import android.os.SystemClock;

import com.bitmovin.player.core.ActiveComponentKt;
import com.bitmovin.player.cast.latency.clock.ClockOffsetProvider;

import kotlin.jvm.internal.Intrinsics;

public final class ClockSyncUtcTiming implements BitmovinDashMediaSource.UtcTimingProvider {
    private final ClockOffsetProvider clockSyncService;

    /**
     * A clock synchronization based utc timing provider. In case of no synchronization the system clock is used.
     *
     * @param clockSynchronizationService a synchronization service that provides clock offset
     */
    public ClockSyncUtcTiming(ClockOffsetProvider clockSynchronizationService) {
        Intrinsics.checkNotNullParameter(clockSynchronizationService, "clockSynchronizationService");
        clockSyncService = clockSynchronizationService;
    }

    @Override
    public boolean isUtcInjectionEnabled() {
        return false;
    }

    @Override
    public long getUtcTimeMs() {
        // An inactive service counts as having no offset. Without an offset the result is
        // wall-clock time minus time since boot. Otherwise the offset is returned unchanged.
        ClockOffsetProvider clockSyncService = ActiveComponentKt.nullIfInactive(this.clockSyncService);
        Long offsetMs = clockSyncService == null ? null : clockSyncService.getClockOffset();
        if (offsetMs == null) {
            return System.currentTimeMillis() - SystemClock.elapsedRealtime();
        }
        return offsetMs.longValue();
    }
}
