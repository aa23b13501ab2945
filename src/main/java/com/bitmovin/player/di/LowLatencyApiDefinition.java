package com.bitmovin.player.di;

import com.bitmovin.player.api.live.LowLatencyApi;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.live.LowLatencyApiImpl;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies LowLatencyApi as LowLatencyApiImpl, which wraps the LatencyProvider from the same
 * scope.
 */
final class LowLatencyApiDefinition extends n<LowLatencyApi> implements p<i.b.b.k.a, i.b.b.h.a, LowLatencyApi> {
    public static final LowLatencyApiDefinition INSTANCE = new LowLatencyApiDefinition();

    LowLatencyApiDefinition() {
        super(2);
    }

    @Override
    public final LowLatencyApi invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        // The LatencyProvider is its only dependency; no start step follows.
        return new LowLatencyApiImpl((LatencyProvider) scope.j(a0.b(LatencyProvider.class), null, null));
    }
}
