package com.bitmovin.player.di;

import com.bitmovin.player.buffer.BufferHealthChecker;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.cast.latency.LowLatencyController;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.util.TimeProvider;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

import java.util.Timer;

/**
 * Supplies the LatencyProvider as a LowLatencyController. The controller is wired to the event
 * emitter, config, buffer health checker, player wrapper, timer and clock taken from the scope.
 */
final class ScheduledPlaybackFactory extends n<LatencyProvider> implements p<i.b.b.k.a, i.b.b.h.a, LatencyProvider> {
    public static final ScheduledPlaybackFactory INSTANCE = new ScheduledPlaybackFactory();

    ScheduledPlaybackFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final LatencyProvider invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        LowLatencyController lowLatencyController = new LowLatencyController((TypedEventEmitter) scope.j(a0.b(TypedEventEmitter.class), null, null), (PlayerConfigService) scope.j(a0.b(PlayerConfigService.class), null, null), (BufferHealthChecker) scope.j(a0.b(BufferHealthChecker.class), null, null), (ExoPlayerWrapper) scope.j(a0.b(ExoPlayerWrapper.class), null, null), (Timer) scope.j(a0.b(Timer.class), null, null), (TimeProvider) scope.j(a0.b(TimeProvider.class), null, null));
        // The controller is started before it is returned, so callers never receive one that has
        // not started.
        lowLatencyController.start();
        return lowLatencyController;
    }
}
