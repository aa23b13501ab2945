/*
 * Builds the RemoteScope PlaybackService as a core.CastPlayer, then links it to the RemoteScope
 * LatencyProvider and starts it. The order matters: the player is constructed, handed to the
 * latency provider through setPlaybackService, and only then started, so the provider already
 * holds the service when the player begins running. Because both are singles, the provider linked
 * here is the same one that PlayerCoreFactory later passes to CastingPlayer.
 */
package com.bitmovin.player.di;

import android.os.Handler;

import com.bitmovin.player.casting.CastMediaLoader;
import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.core.CastPlayer;
import com.bitmovin.player.core.PlaybackService;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.state.StoreRegistry;
import com.bitmovin.player.event.TypedEventEmitter;
import com.google.android.gms.cast.framework.CastContext;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

final class CastPlayerFactory extends kotlin.jvm.internal.Lambda<PlaybackService> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, PlaybackService> {
    public static final CastPlayerFactory INSTANCE = new CastPlayerFactory();

    CastPlayerFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final PlaybackService invoke(org.koin.core.scope.Scope $this$single, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$single, "$this$single");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        // StoreRegistry is resolved and cast in one step; the other dependencies go through
        // locals, with the same effect.
        StoreRegistry storeRegistry = (StoreRegistry) $this$single.get(Reflection.getOrCreateKotlinClass(StoreRegistry.class), null, null);
        Object resolvedCastContext = $this$single.get(Reflection.getOrCreateKotlinClass(CastContext.class), null, null);
        CastContext castContext = (CastContext) resolvedCastContext;
        Object resolvedMessagingService = $this$single.get(Reflection.getOrCreateKotlinClass(CastMessagingService.class), null, null);
        CastMessagingService messagingService = (CastMessagingService) resolvedMessagingService;
        Object resolvedMediaLoader = $this$single.get(Reflection.getOrCreateKotlinClass(CastMediaLoader.class), null, null);
        CastMediaLoader mediaLoader = (CastMediaLoader) resolvedMediaLoader;
        Object resolvedHandler = $this$single.get(Reflection.getOrCreateKotlinClass(Handler.class), null, null);
        Handler handler = (Handler) resolvedHandler;
        Object resolvedEventEmitter = $this$single.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null);
        TypedEventEmitter eventEmitter = (TypedEventEmitter) resolvedEventEmitter;
        Object resolvedConfigService = $this$single.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null);
        PlayerConfigService configService = (PlayerConfigService) resolvedConfigService;
        // Argument order follows the core.CastPlayer constructor; this is not the casting-package
        // CastPlayer built by CastControllerFactory.
        CastPlayer playbackService = new CastPlayer(storeRegistry, castContext, messagingService, mediaLoader, handler, eventEmitter, configService);
        ScopeQualifier.RemoteScope playbackQualifier = ScopeQualifier.RemoteScope.INSTANCE;
        // The LatencyProvider factory does not resolve PlaybackService, so this lookup cannot loop
        // back into this factory; if the adapter already exists, it is simply reused.
        Object resolvedLatencyProvider = $this$single.get(Reflection.getOrCreateKotlinClass(LatencyProvider.class), playbackQualifier, null);
        ((LatencyProvider) resolvedLatencyProvider).setPlaybackService(playbackService);
        // start() comes after setPlaybackService, and both run once, when the PlaybackService
        // single is first created.
        playbackService.start();
        return playbackService;
    }
}
