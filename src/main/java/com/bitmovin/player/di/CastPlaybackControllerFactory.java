/*
 * Creates the CastSessionListener2 single from the store registry, the unqualified event emitter
 * and the CastMessagingService, with no start call. PlayerCoreFactory resolves this listener and
 * hands it to CastingPlayer.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.casting.CastSessionListener2;
import com.bitmovin.player.state.StoreRegistry;
import com.bitmovin.player.event.TypedEventEmitter;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

final class CastPlaybackControllerFactory extends kotlin.jvm.internal.Lambda<CastSessionListener2> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, CastSessionListener2> {
    public static final CastPlaybackControllerFactory INSTANCE =
            new CastPlaybackControllerFactory();

    CastPlaybackControllerFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final CastSessionListener2 invoke(org.koin.core.scope.Scope $this$single, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$single, "$this$single");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        Object resolvedStoreRegistry = $this$single.get(Reflection.getOrCreateKotlinClass(StoreRegistry.class), null, null);
        StoreRegistry storeRegistry = (StoreRegistry) resolvedStoreRegistry;
        Object resolvedEventEmitter = $this$single.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null);
        TypedEventEmitter eventEmitter = (TypedEventEmitter) resolvedEventEmitter;
        // This resolves whichever CastMessagingService the module holds: a CastPlayer2 in the
        // default module, or the casting-package CastPlayer in the module built by
        // createCastModule.
        Object resolvedMessagingService = $this$single.get(Reflection.getOrCreateKotlinClass(CastMessagingService.class), null, null);
        CastMessagingService messagingService = (CastMessagingService) resolvedMessagingService;
        // The arguments follow the resolution order: registry, emitter, messaging service.
        return new CastSessionListener2(storeRegistry, eventEmitter, messagingService);
    }
}
