package com.bitmovin.player.di;

import com.bitmovin.player.core.ActiveSourceProvider;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.core.SingleActiveSourceProvider;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies ActiveSourceProvider as a SingleActiveSourceProvider that reads only the player config.
 * Several factories here depend on it, and it is returned unstarted.
 */
final class PlayerAnalyticsFactory extends n<ActiveSourceProvider> implements p<i.b.b.k.a, i.b.b.h.a, ActiveSourceProvider> {
    public static final PlayerAnalyticsFactory INSTANCE = new PlayerAnalyticsFactory();

    PlayerAnalyticsFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final ActiveSourceProvider invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        return new SingleActiveSourceProvider((PlayerConfigService) scope.j(a0.b(PlayerConfigService.class), null, null));
    }
}
