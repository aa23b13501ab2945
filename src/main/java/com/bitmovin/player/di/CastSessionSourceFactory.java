package com.bitmovin.player.di;

import com.bitmovin.player.casting.CastMediaClientListener;
import com.bitmovin.player.casting.CastSourceSynchronizer;
import com.bitmovin.player.casting.CastSourcesManager;
import com.bitmovin.player.casting.CastSourcesMapper;

import e.y.c.p;
import e.y.d.a0;

/**
 * Builds the CastSourceSynchronizer registered as CastMediaClientListener. Both messaging-service
 * factories and CastSessionMonitorFactory resolve it.
 */
final class CastSessionSourceFactory extends e.y.d.n<CastMediaClientListener> implements p<i.b.b.k.a, i.b.b.h.a, CastMediaClientListener> {
    public static final CastSessionSourceFactory INSTANCE = new CastSessionSourceFactory();

    CastSessionSourceFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final CastMediaClientListener invoke(i.b.b.k.a $this$single, i.b.b.h.a it) {
        e.y.d.m.e($this$single, "$this$single");
        e.y.d.m.e(it, "it");
        Object resolvedSourcesMapper = $this$single.j(a0.b(CastSourcesMapper.class), null, null);
        CastSourcesMapper sourcesMapper = (CastSourcesMapper) resolvedSourcesMapper;
        Object resolvedSourcesManager = $this$single.j(a0.b(CastSourcesManager.class), null, null);
        // Returned without a start call.
        return new CastSourceSynchronizer(sourcesMapper, (CastSourcesManager) resolvedSourcesManager);
    }
}
