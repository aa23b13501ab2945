package com.bitmovin.player.di;

import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.cast.latency.clock.ClockOffsetProvider;
import com.bitmovin.player.cast.latency.clock.ClockSyncController;
import com.bitmovin.player.event.TypedEventEmitter;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies ClockOffsetProvider as a ClockSyncController built from the event emitter and the
 * player config service.
 */
final class PlayerMetricsDefinition extends n<ClockOffsetProvider> implements p<i.b.b.k.a, i.b.b.h.a, ClockOffsetProvider> {
    public static final PlayerMetricsDefinition INSTANCE = new PlayerMetricsDefinition();

    PlayerMetricsDefinition() {
        super(2);
    }

    @Override
    public final ClockOffsetProvider invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        ClockSyncController clockSyncController = new ClockSyncController((TypedEventEmitter) scope.j(a0.b(TypedEventEmitter.class), null, null), (PlayerConfigService) scope.j(a0.b(PlayerConfigService.class), null, null));
        // Started before it is returned, so every consumer gets a controller that is already
        // running.
        clockSyncController.start();
        return clockSyncController;
    }
}
