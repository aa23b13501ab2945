package com.bitmovin.player.di;

import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.casting.CastSessionListener2;
import com.bitmovin.player.state.StoreRegistry;
import com.bitmovin.player.event.TypedEventEmitter;

import e.y.c.p;
import e.y.d.a0;

/**
 * Builds the CastSessionListener2 that PlayerCoreFactory passes to CastingPlayer.
 */
final class CastPlaybackControllerFactory extends e.y.d.n<CastSessionListener2> implements p<i.b.b.k.a, i.b.b.h.a, CastSessionListener2> {
    public static final CastPlaybackControllerFactory INSTANCE =
            new CastPlaybackControllerFactory();

    CastPlaybackControllerFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final CastSessionListener2 invoke(i.b.b.k.a $this$single, i.b.b.h.a it) {
        e.y.d.m.e($this$single, "$this$single");
        e.y.d.m.e(it, "it");
        Object resolvedStoreRegistry = $this$single.j(a0.b(StoreRegistry.class), null, null);
        StoreRegistry storeRegistry = (StoreRegistry) resolvedStoreRegistry;
        Object resolvedEventEmitter = $this$single.j(a0.b(TypedEventEmitter.class), null, null);
        TypedEventEmitter eventEmitter = (TypedEventEmitter) resolvedEventEmitter;
        // Resolving the messaging service here runs CastSessionManagerFactory or
        // CastControllerFactory, depending on which module is in use.
        Object resolvedMessagingService = $this$single.j(a0.b(CastMessagingService.class), null, null);
        CastMessagingService messagingService = (CastMessagingService) resolvedMessagingService;
        // Returned without a start call.
        return new CastSessionListener2(storeRegistry, eventEmitter, messagingService);
    }
}
