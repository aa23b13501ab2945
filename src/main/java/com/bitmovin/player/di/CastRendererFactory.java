package com.bitmovin.player.di;

import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.quality2.CastVideoQualityController;
import com.bitmovin.player.quality2.VideoQualityProvider;

import e.y.c.p;
import e.y.d.a0;

/**
 * Builds the CastVideoQualityController registered as VideoQualityProvider under
 * PlaybackQualifier. It uses the unqualified emitter; adding EventBusQualifier would hand it
 * EventBusFactory's MainThreadEventDispatcher instead.
 */
final class CastRendererFactory extends e.y.d.n<VideoQualityProvider> implements p<i.b.b.k.a, i.b.b.h.a, VideoQualityProvider> {
    public static final CastRendererFactory INSTANCE = new CastRendererFactory();

    CastRendererFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final VideoQualityProvider invoke(i.b.b.k.a $this$single, i.b.b.h.a it) {
        e.y.d.m.e($this$single, "$this$single");
        e.y.d.m.e(it, "it");
        Object resolvedMessagingService = $this$single.j(a0.b(CastMessagingService.class), null, null);
        CastMessagingService messagingService = (CastMessagingService) resolvedMessagingService;
        Object resolvedEventEmitter = $this$single.j(a0.b(TypedEventEmitter.class), null, null);
        TypedEventEmitter eventEmitter = (TypedEventEmitter) resolvedEventEmitter;
        Object resolvedConfigService = $this$single.j(a0.b(PlayerConfigService.class), null, null);
        PlayerConfigService configService = (PlayerConfigService) resolvedConfigService;
        CastVideoQualityController view = new CastVideoQualityController(messagingService, eventEmitter, configService);
        // Started before return, like the other playback-scoped controllers.
        view.start();
        return view;
    }
}
