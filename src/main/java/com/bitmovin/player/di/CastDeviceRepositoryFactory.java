package com.bitmovin.player.di;

import com.bitmovin.player.casting.CastPlayerSourceMapper;
import com.bitmovin.player.casting.CastSourcesMapper;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.TypedEventEmitter;
import com.google.android.gms.cast.framework.b_2;

import e.y.c.p;
import e.y.d.a0;

/**
 * Builds the CastPlayerSourceMapper registered unqualified as CastSourcesMapper. It is built from
 * the object CastFrameworkFactory returns, plus the config service and the unqualified emitter.
 */
final class CastDeviceRepositoryFactory extends e.y.d.n<CastSourcesMapper> implements p<i.b.b.k.a, i.b.b.h.a, CastSourcesMapper> {
    public static final CastDeviceRepositoryFactory INSTANCE = new CastDeviceRepositoryFactory();

    CastDeviceRepositoryFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final CastSourcesMapper invoke(i.b.b.k.a $this$single, i.b.b.h.a it) {
        e.y.d.m.e($this$single, "$this$single");
        e.y.d.m.e(it, "it");
        Object resolvedCastContext = $this$single.j(a0.b(b_2.class), null, null);
        b_2 framework = (b_2) resolvedCastContext;
        Object resolvedConfigService = $this$single.j(a0.b(PlayerConfigService.class), null, null);
        PlayerConfigService configService = (PlayerConfigService) resolvedConfigService;
        Object resolvedEventEmitter = $this$single.j(a0.b(TypedEventEmitter.class), null, null);
        TypedEventEmitter activeSourceEmitter = (TypedEventEmitter) resolvedEventEmitter;
        // Returned without a start call.
        return new CastPlayerSourceMapper(framework, configService, activeSourceEmitter);
    }
}
