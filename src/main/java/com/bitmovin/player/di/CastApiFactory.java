package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.casting.CastMediaLoader;
import com.bitmovin.player.casting.CastPlaybackCoordinator;
import com.bitmovin.player.casting.CastSourcesManager;
import com.bitmovin.player.core.CastingPlayer;
import com.bitmovin.player.core.DefaultPlayer;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.state.StoreRegistry;
import com.bitmovin.player.event.TypedEventEmitter;

import e.y.c.p;
import e.y.d.a0;

/**
 * Builds the CastPlaybackCoordinator, the only definition here that receives both DefaultPlayer
 * and CastingPlayer.
 */
final class CastApiFactory extends e.y.d.n<CastPlaybackCoordinator> implements p<i.b.b.k.a, i.b.b.h.a, CastPlaybackCoordinator> {
    public static final CastApiFactory INSTANCE = new CastApiFactory();

    CastApiFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final CastPlaybackCoordinator invoke(i.b.b.k.a $this$single, i.b.b.h.a it) {
        e.y.d.m.e($this$single, "$this$single");
        e.y.d.m.e(it, "it");
        Object resolvedContext = $this$single.j(a0.b(Context.class), null, null);
        Context context = (Context) resolvedContext;
        Object resolvedStoreRegistry = $this$single.j(a0.b(StoreRegistry.class), null, null);
        StoreRegistry storeRegistry = (StoreRegistry) resolvedStoreRegistry;
        Object resolvedEventEmitter = $this$single.j(a0.b(TypedEventEmitter.class), null, null);
        TypedEventEmitter eventEmitter = (TypedEventEmitter) resolvedEventEmitter;
        Object resolvedConfigService = $this$single.j(a0.b(PlayerConfigService.class), null, null);
        PlayerConfigService configService = (PlayerConfigService) resolvedConfigService;
        Object resolvedDefaultPlayer = $this$single.j(a0.b(DefaultPlayer.class), null, null);
        DefaultPlayer defaultPlayer = (DefaultPlayer) resolvedDefaultPlayer;
        // Resolving CastingPlayer runs PlayerCoreFactory and with it the whole PlaybackQualifier
        // graph, starting every playback-scoped controller.
        Object resolvedCastingPlayer = $this$single.j(a0.b(CastingPlayer.class), null, null);
        CastingPlayer castingPlayer = (CastingPlayer) resolvedCastingPlayer;
        Object resolvedMediaLoader = $this$single.j(a0.b(CastMediaLoader.class), null, null);
        CastMediaLoader mediaLoader = (CastMediaLoader) resolvedMediaLoader;
        Object resolvedSourcesManager = $this$single.j(a0.b(CastSourcesManager.class), null, null);
        // Returned without a start call. It receives the same CastSourcesManager definition that
        // the messaging service and synchronizer use.
        return new CastPlaybackCoordinator(context, storeRegistry, eventEmitter, configService, defaultPlayer, castingPlayer, mediaLoader, (CastSourcesManager) resolvedSourcesManager);
    }
}
