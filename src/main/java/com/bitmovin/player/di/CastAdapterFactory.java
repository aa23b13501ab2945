package com.bitmovin.player.di;

import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.subtitle.SubtitleApi;
import com.bitmovin.player.subtitle.SubtitleManager;

import e.y.c.p;
import e.y.d.a0;

/**
 * Builds the SubtitleManager registered as SubtitleApi under PlaybackQualifier. It uses the same
 * messaging service, unqualified emitter and config service as the other playback-scoped
 * controllers.
 */
final class CastAdapterFactory extends e.y.d.n<SubtitleApi> implements p<i.b.b.k.a, i.b.b.h.a, SubtitleApi> {
    public static final CastAdapterFactory INSTANCE = new CastAdapterFactory();

    CastAdapterFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final SubtitleApi invoke(i.b.b.k.a $this$single, i.b.b.h.a it) {
        e.y.d.m.e($this$single, "$this$single");
        e.y.d.m.e(it, "it");
        Object resolvedMessagingService = $this$single.j(a0.b(CastMessagingService.class), null, null);
        CastMessagingService messagingService = (CastMessagingService) resolvedMessagingService;
        Object resolvedEventEmitter = $this$single.j(a0.b(TypedEventEmitter.class), null, null);
        TypedEventEmitter eventEmitter = (TypedEventEmitter) resolvedEventEmitter;
        Object resolvedConfigService = $this$single.j(a0.b(PlayerConfigService.class), null, null);
        PlayerConfigService configService = (PlayerConfigService) resolvedConfigService;
        SubtitleManager view = new SubtitleManager(messagingService, eventEmitter, configService);
        // Started before return, so PlayerCoreFactory receives a running instance.
        view.start();
        return view;
    }
}
