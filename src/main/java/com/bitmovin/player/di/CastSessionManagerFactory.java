package com.bitmovin.player.di;

import android.os.Handler;

import com.bitmovin.player.casting.CastMediaClientListener;
import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.casting.CastPlayer2;
import com.bitmovin.player.casting.CastSourcesManager;
import com.bitmovin.player.casting.CastSourcesMapper;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.TypedEventEmitter;
import com.google.android.gms.cast.framework.b_2;

import e.y.c.p;
import e.y.d.a0;

/**
 * Builds the CastPlayer2 that CastModuleConfig registers as CastMessagingService. createCastModule
 * registers CastControllerFactory for the same type instead.
 */
final class CastSessionManagerFactory extends e.y.d.n<CastMessagingService> implements p<i.b.b.k.a, i.b.b.h.a, CastMessagingService> {
    public static final CastSessionManagerFactory INSTANCE = new CastSessionManagerFactory();

    CastSessionManagerFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final CastMessagingService invoke(i.b.b.k.a $this$single, i.b.b.h.a it) {
        e.y.d.m.e($this$single, "$this$single");
        e.y.d.m.e(it, "it");
        Object resolvedCastContext = $this$single.j(a0.b(b_2.class), null, null);
        b_2 castContext = (b_2) resolvedCastContext;
        Object resolvedHandler = $this$single.j(a0.b(Handler.class), null, null);
        Handler handler = (Handler) resolvedHandler;
        Object resolvedMediaClientListener = $this$single.j(a0.b(CastMediaClientListener.class), null, null);
        CastMediaClientListener mediaClientListener = (CastMediaClientListener) resolvedMediaClientListener;
        // Two TypedEventEmitter instances are resolved here: the unqualified one, and the
        // EventBusQualifier one from EventBusFactory. They go to different constructor positions,
        // so swapping them still compiles but mixes up the emitters.
        Object resolvedEventEmitter = $this$single.j(a0.b(TypedEventEmitter.class), null, null);
        TypedEventEmitter eventEmitter = (TypedEventEmitter) resolvedEventEmitter;
        Qualifiers.Events.EventBusQualifier eventBusQualifier = Qualifiers.Events.EventBusQualifier.INSTANCE;
        Object resolvedEventBus = $this$single.j(a0.b(TypedEventEmitter.class), eventBusQualifier, null);
        TypedEventEmitter eventBus = (TypedEventEmitter) resolvedEventBus;
        Object resolvedConfigService = $this$single.j(a0.b(PlayerConfigService.class), null, null);
        PlayerConfigService configService = (PlayerConfigService) resolvedConfigService;
        Object resolvedSourcesMapper = $this$single.j(a0.b(CastSourcesMapper.class), null, null);
        CastSourcesMapper sourcesMapper = (CastSourcesMapper) resolvedSourcesMapper;
        Object resolvedSourcesManager = $this$single.j(a0.b(CastSourcesManager.class), null, null);
        // CastSessionSourceFactory also resolves the sources mapper and manager when the media
        // client listener above is built, so it receives the same definitions.
        CastPlayer2 castController = new CastPlayer2(castContext, handler, mediaClientListener, eventEmitter, eventBus, configService, sourcesMapper, (CastSourcesManager) resolvedSourcesManager);
        // Started before return, so every consumer resolving CastMessagingService receives a
        // running instance.
        castController.start();
        return castController;
    }
}
