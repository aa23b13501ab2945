package com.bitmovin.player.di;

import com.bitmovin.player.casting.CastMediaLoader;
import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.util.ComponentFactory;
import com.bitmovin.player.util.CoroutineScopeProvider;

import e.y.c.p;
import e.y.d.a0;

/**
 * Builds the CastMediaLoader registered unqualified. CastPlayerFactory, PlayerCoreFactory and
 * CastApiFactory all resolve this definition.
 */
final class CastMediaControllerFactory extends e.y.d.n<CastMediaLoader> implements p<i.b.b.k.a, i.b.b.h.a, CastMediaLoader> {
    public static final CastMediaControllerFactory INSTANCE = new CastMediaControllerFactory();

    CastMediaControllerFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final CastMediaLoader invoke(i.b.b.k.a $this$single, i.b.b.h.a it) {
        e.y.d.m.e($this$single, "$this$single");
        e.y.d.m.e(it, "it");
        Object resolvedMessagingService = $this$single.j(a0.b(CastMessagingService.class), null, null);
        CastMessagingService messagingService = (CastMessagingService) resolvedMessagingService;
        Object resolvedConfigService = $this$single.j(a0.b(PlayerConfigService.class), null, null);
        PlayerConfigService configService = (PlayerConfigService) resolvedConfigService;
        Object resolvedComponentFactory = $this$single.j(a0.b(ComponentFactory.class), null, null);
        ComponentFactory componentFactory = (ComponentFactory) resolvedComponentFactory;
        Object resolvedScopeProvider = $this$single.j(a0.b(CoroutineScopeProvider.class), null, null);
        CoroutineScopeProvider scopeProvider = (CoroutineScopeProvider) resolvedScopeProvider;
        // Returned without a start call, unlike the playback-scoped controllers. It depends on
        // whichever messaging-service factory the module in use registered.
        return new CastMediaLoader(messagingService, configService, componentFactory, scopeProvider);
    }
}
