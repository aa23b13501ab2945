package com.bitmovin.player.di;

import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.audio.quality.AudioQualityProvider;
import com.bitmovin.player.audio.quality.RemoteAudioQualityProvider;

import e.y.c.p;
import e.y.d.a0;

/**
 * Builds the RemoteAudioQualityProvider registered as AudioQualityProvider under
 * PlaybackQualifier.
 */
final class CastQualityControllerFactory extends e.y.d.n<AudioQualityProvider> implements p<i.b.b.k.a, i.b.b.h.a, AudioQualityProvider> {
    public static final CastQualityControllerFactory INSTANCE = new CastQualityControllerFactory();

    CastQualityControllerFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final AudioQualityProvider invoke(i.b.b.k.a $this$single, i.b.b.h.a it) {
        e.y.d.m.e($this$single, "$this$single");
        e.y.d.m.e(it, "it");
        // Needs only the messaging service, emitter and config service. Unlike CastLoaderFactory's
        // audio controller, it takes no latency provider.
        Object resolvedMessagingService = $this$single.j(a0.b(CastMessagingService.class), null, null);
        CastMessagingService messagingService = (CastMessagingService) resolvedMessagingService;
        Object resolvedEventEmitter = $this$single.j(a0.b(TypedEventEmitter.class), null, null);
        TypedEventEmitter eventEmitter = (TypedEventEmitter) resolvedEventEmitter;
        Object resolvedConfigService = $this$single.j(a0.b(PlayerConfigService.class), null, null);
        PlayerConfigService configService = (PlayerConfigService) resolvedConfigService;
        RemoteAudioQualityProvider view = new RemoteAudioQualityProvider(messagingService, eventEmitter, configService);
        // Started before return, so PlayerCoreFactory receives a running provider.
        view.start();
        return view;
    }
}
