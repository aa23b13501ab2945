package com.bitmovin.player.di;

import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.cast.latency.CastLatencyAdapter;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.event.TypedEventEmitter;

import e.y.c.p;
import e.y.d.a0;

/**
 * Builds the CastLatencyAdapter registered as LatencyProvider under PlaybackQualifier. It takes no
 * PlaybackService; CastPlayerFactory sets that afterwards, so this instance can exist and be
 * started before the service does.
 */
final class PlaybackEventSourceFactory extends e.y.d.n<LatencyProvider> implements p<i.b.b.k.a, i.b.b.h.a, LatencyProvider> {
    public static final PlaybackEventSourceFactory INSTANCE = new PlaybackEventSourceFactory();

    PlaybackEventSourceFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final LatencyProvider invoke(i.b.b.k.a $this$single, i.b.b.h.a it) {
        e.y.d.m.e($this$single, "$this$single");
        e.y.d.m.e(it, "it");
        Object resolvedMessagingService = $this$single.j(a0.b(CastMessagingService.class), null, null);
        CastMessagingService messagingService = (CastMessagingService) resolvedMessagingService;
        Object resolvedEventEmitter = $this$single.j(a0.b(TypedEventEmitter.class), null, null);
        TypedEventEmitter eventEmitter = (TypedEventEmitter) resolvedEventEmitter;
        Object resolvedConfigService = $this$single.j(a0.b(PlayerConfigService.class), null, null);
        PlayerConfigService configService = (PlayerConfigService) resolvedConfigService;
        CastLatencyAdapter provider = new CastLatencyAdapter(messagingService, eventEmitter, configService);
        provider.start();
        return provider;
    }
}
