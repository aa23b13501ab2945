package com.bitmovin.player.di;

import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.quality.audio.AudioService;
import com.bitmovin.player.quality.audio.CastAudioTrackController;

import e.y.c.p;
import e.y.d.a0;

/**
 * Builds the CastAudioTrackController registered as AudioService under PlaybackQualifier.
 */
final class CastLoaderFactory extends e.y.d.n<AudioService> implements p<i.b.b.k.a, i.b.b.h.a, AudioService> {
    public static final CastLoaderFactory INSTANCE = new CastLoaderFactory();

    CastLoaderFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final AudioService invoke(i.b.b.k.a $this$single, i.b.b.h.a it) {
        e.y.d.m.e($this$single, "$this$single");
        e.y.d.m.e(it, "it");
        Object resolvedMessagingService = $this$single.j(a0.b(CastMessagingService.class), null, null);
        CastMessagingService messagingService = (CastMessagingService) resolvedMessagingService;
        Object resolvedEventEmitter = $this$single.j(a0.b(TypedEventEmitter.class), null, null);
        TypedEventEmitter eventEmitter = (TypedEventEmitter) resolvedEventEmitter;
        Object resolvedConfigService = $this$single.j(a0.b(PlayerConfigService.class), null, null);
        PlayerConfigService configService = (PlayerConfigService) resolvedConfigService;
        Qualifiers.PlaybackQualifier playbackQualifier = Qualifiers.PlaybackQualifier.INSTANCE;
        // This is the latency provider that CastPlayerFactory hands the playback service to.
        // Resolving it here does not resolve PlaybackService, so the provider may not hold a
        // service yet when this controller is built.
        Object resolvedLatencyProvider = $this$single.j(a0.b(LatencyProvider.class), playbackQualifier, null);
        CastAudioTrackController view = new CastAudioTrackController(messagingService, eventEmitter, configService, (LatencyProvider) resolvedLatencyProvider);
        view.start();
        return view;
    }
}
