/*
 * Builds the casting-package CastPlayer that createCastModule installs as the
 * CastMessagingService, replacing the CastPlayer2-based one from the default module. It resolves
 * the cast context, handler, CastStateTracker, sources manager and sources mapper, constructs the
 * player, and starts it before returning it.
 */
package com.bitmovin.player.di;

import android.os.Handler;

import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.casting.CastPlayer;
import com.bitmovin.player.casting.CastSourcesManager;
import com.bitmovin.player.casting.CastSourcesMapper;
import com.bitmovin.player.casting.CastStateTracker;
import com.google.android.gms.cast.framework.CastContext;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

final class CastControllerFactory extends kotlin.jvm.internal.Lambda<CastMessagingService> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, CastMessagingService> {
    public static final CastControllerFactory INSTANCE = new CastControllerFactory();

    CastControllerFactory() {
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
        // CastStateTracker is declared only by createCastModule, and this factory is registered
        // only there as well, so both are always present together.
        Object resolvedStateTracker = $this$single.get(Reflection.getOrCreateKotlinClass(CastStateTracker.class), null, null);
        CastStateTracker stateTracker = (CastStateTracker) resolvedStateTracker;
        Object resolvedSourcesManager = $this$single.get(Reflection.getOrCreateKotlinClass(CastSourcesManager.class), null, null);
        CastSourcesManager sourcesManager = (CastSourcesManager) resolvedSourcesManager;
        Object resolvedSourcesMapper = $this$single.get(Reflection.getOrCreateKotlinClass(CastSourcesMapper.class), null, null);
        // This is com.bitmovin.player.casting.CastPlayer, a different class from the
        // core.CastPlayer that CastPlayerFactory builds for PlaybackService.
        CastPlayer castController = new CastPlayer(castContext, handler, stateTracker, sourcesManager, (CastSourcesMapper) resolvedSourcesMapper);
        // The player is started before it leaves the factory, so every consumer of
        // CastMessagingService in the cast module, such as the latency, subtitle and quality
        // factories, receives a running instance.
        castController.start();
        return castController;
    }
}
