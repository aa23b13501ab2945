/*
 * Builds the default-module CastMessagingService: a CastPlayer2 made from the cast context, the
 * handler, the media client listener, two event emitters, the config service, the sources mapper
 * and the sources manager, started before it is returned. The two TypedEventEmitter lookups differ
 * only by qualifier, so they yield different singles. Because createCastModule overrides this
 * unqualified definition, the factory runs only when the default module is used on its own.
 */
package com.bitmovin.player.di;

import android.os.Handler;

import com.bitmovin.player.casting.CastMediaClientListener;
import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.casting.CastPlayer2;
import com.bitmovin.player.casting.CastSourcesManager;
import com.bitmovin.player.casting.CastSourcesMapper;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.TypedEventEmitter;
import com.google.android.gms.cast.framework.CastContext;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

final class CastSessionManagerFactory extends kotlin.jvm.internal.Lambda<CastMessagingService> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, CastMessagingService> {
    public static final CastSessionManagerFactory INSTANCE = new CastSessionManagerFactory();

    CastSessionManagerFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final CastMessagingService invoke(org.koin.core.scope.Scope $this$single, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$single, "$this$single");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        Object resolvedCastContext = $this$single.get(Reflection.getOrCreateKotlinClass(CastContext.class), null, null);
        CastContext castContext = (CastContext) resolvedCastContext;
        Object resolvedHandler = $this$single.get(Reflection.getOrCreateKotlinClass(Handler.class), null, null);
        Handler handler = (Handler) resolvedHandler;
        // Resolving CastMediaClientListener builds a CastSourceSynchronizer, which itself resolves
        // the mapper and the manager; those singles are then reused by the two gets below.
        Object resolvedMediaClientListener = $this$single.get(Reflection.getOrCreateKotlinClass(CastMediaClientListener.class), null, null);
        CastMediaClientListener mediaClientListener = (CastMediaClientListener) resolvedMediaClientListener;
        Object resolvedEventEmitter = $this$single.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null);
        TypedEventEmitter eventEmitter = (TypedEventEmitter) resolvedEventEmitter;
        ScopeQualifier.LocalScope.CastScope eventBusQualifier = ScopeQualifier.LocalScope.CastScope.INSTANCE;
        // The CastScope qualifier selects the MainThreadEventDispatcher from EventBusFactory
        // rather than the unqualified emitter resolved just above.
        Object resolvedEventBus = $this$single.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), eventBusQualifier, null);
        TypedEventEmitter eventBus = (TypedEventEmitter) resolvedEventBus;
        Object resolvedConfigService = $this$single.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null);
        PlayerConfigService configService = (PlayerConfigService) resolvedConfigService;
        Object resolvedSourcesMapper = $this$single.get(Reflection.getOrCreateKotlinClass(CastSourcesMapper.class), null, null);
        CastSourcesMapper sourcesMapper = (CastSourcesMapper) resolvedSourcesMapper;
        Object resolvedSourcesManager = $this$single.get(Reflection.getOrCreateKotlinClass(CastSourcesManager.class), null, null);
        // Both emitters have the same static type, so the constructor order (eventEmitter before
        // eventBus) is the only thing keeping them apart.
        CastPlayer2 castController = new CastPlayer2(castContext, handler, mediaClientListener, eventEmitter, eventBus, configService, sourcesMapper, (CastSourcesManager) resolvedSourcesManager);
        // The player is started before it is returned, so every dependent controller receives a
        // running messaging service.
        castController.start();
        return castController;
    }
}
