package com.bitmovin.player.di;

import android.os.Handler;

import com.bitmovin.player.casting.CastMediaLoader;
import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.core.CastPlaybackService;
import com.bitmovin.player.core.PlaybackService;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.state.StoreRegistry;
import com.bitmovin.player.event.TypedEventEmitter;
import com.google.android.gms.cast.framework.b_2;

import e.y.c.p;
import e.y.d.a0;

/**
 * Builds the CastPlaybackService registered as PlaybackService under PlaybackQualifier.
 */
final class CastPlayerFactory extends e.y.d.n<PlaybackService> implements p<i.b.b.k.a, i.b.b.h.a, PlaybackService> {
    public static final CastPlayerFactory INSTANCE = new CastPlayerFactory();

    CastPlayerFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final PlaybackService invoke(i.b.b.k.a $this$single, i.b.b.h.a it) {
        e.y.d.m.e($this$single, "$this$single");
        e.y.d.m.e(it, "it");
        StoreRegistry storeRegistry = (StoreRegistry) $this$single.j(a0.b(StoreRegistry.class), null, null);
        Object resolvedCastContext = $this$single.j(a0.b(b_2.class), null, null);
        b_2 castContext = (b_2) resolvedCastContext;
        Object resolvedMessagingService = $this$single.j(a0.b(CastMessagingService.class), null, null);
        CastMessagingService messagingService = (CastMessagingService) resolvedMessagingService;
        Object resolvedMediaLoader = $this$single.j(a0.b(CastMediaLoader.class), null, null);
        CastMediaLoader mediaLoader = (CastMediaLoader) resolvedMediaLoader;
        Object resolvedHandler = $this$single.j(a0.b(Handler.class), null, null);
        Handler handler = (Handler) resolvedHandler;
        Object resolvedEventEmitter = $this$single.j(a0.b(TypedEventEmitter.class), null, null);
        TypedEventEmitter eventEmitter = (TypedEventEmitter) resolvedEventEmitter;
        Object resolvedConfigService = $this$single.j(a0.b(PlayerConfigService.class), null, null);
        PlayerConfigService configService = (PlayerConfigService) resolvedConfigService;
        CastPlaybackService playbackService = new CastPlaybackService(storeRegistry, castContext, messagingService, mediaLoader, handler, eventEmitter, configService);
        Qualifiers.PlaybackQualifier playbackQualifier = Qualifiers.PlaybackQualifier.INSTANCE;
        // The service is set on the provider rather than passed to its constructor.
        // PlaybackEventSourceFactory builds the latency provider without a PlaybackService, so
        // resolving it here does not lead back into this factory.
        Object resolvedLatencyProvider = $this$single.j(a0.b(LatencyProvider.class), playbackQualifier, null);
        ((LatencyProvider) resolvedLatencyProvider).setPlaybackService(playbackService);
        // Started only after the latency provider holds the service, so the provider is wired
        // before the service runs.
        playbackService.start();
        return playbackService;
    }
}
