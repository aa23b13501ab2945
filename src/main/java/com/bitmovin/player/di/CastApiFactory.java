/*
 * Creates the CastPlaybackCoordinator single by resolving eight unqualified dependencies from the
 * Koin scope and passing them to its constructor in a fixed order. Unlike several sibling
 * factories it calls no start method, so the coordinator is returned exactly as constructed.
 * Resolving CastingPlayer here runs PlayerCoreFactory, which in turn resolves most of the
 * RemoteScope-qualified services, so the first request for the coordinator can build a large part
 * of the cast graph.
 */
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

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

final class CastApiFactory extends kotlin.jvm.internal.Lambda<CastPlaybackCoordinator> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, CastPlaybackCoordinator> {
    public static final CastApiFactory INSTANCE = new CastApiFactory();

    CastApiFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final CastPlaybackCoordinator invoke(org.koin.core.scope.Scope $this$single, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$single, "$this$single");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        // Context, StoreRegistry and the event emitter are looked up without a qualifier, so they
        // come from whatever unqualified definitions the container holds for those types.
        Object resolvedContext = $this$single.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
        Context context = (Context) resolvedContext;
        Object resolvedStoreRegistry = $this$single.get(Reflection.getOrCreateKotlinClass(StoreRegistry.class), null, null);
        StoreRegistry storeRegistry = (StoreRegistry) resolvedStoreRegistry;
        Object resolvedEventEmitter = $this$single.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null);
        TypedEventEmitter eventEmitter = (TypedEventEmitter) resolvedEventEmitter;
        Object resolvedConfigService = $this$single.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null);
        PlayerConfigService configService = (PlayerConfigService) resolvedConfigService;
        // CastModuleConfig declares no DefaultPlayer, so this lookup depends on a definition
        // loaded into the same container.
        Object resolvedDefaultPlayer = $this$single.get(Reflection.getOrCreateKotlinClass(DefaultPlayer.class), null, null);
        DefaultPlayer defaultPlayer = (DefaultPlayer) resolvedDefaultPlayer;
        // This CastingPlayer is the single built by PlayerCoreFactory; if it does not exist yet,
        // it is created here along with its seventeen dependencies.
        Object resolvedCastingPlayer = $this$single.get(Reflection.getOrCreateKotlinClass(CastingPlayer.class), null, null);
        CastingPlayer castingPlayer = (CastingPlayer) resolvedCastingPlayer;
        Object resolvedMediaLoader = $this$single.get(Reflection.getOrCreateKotlinClass(CastMediaLoader.class), null, null);
        CastMediaLoader mediaLoader = (CastMediaLoader) resolvedMediaLoader;
        Object resolvedSourcesManager = $this$single.get(Reflection.getOrCreateKotlinClass(CastSourcesManager.class), null, null);
        // Arguments are positional and must follow the CastPlaybackCoordinator constructor; the
        // sources manager is cast inline rather than through a local, with the same effect.
        return new CastPlaybackCoordinator(context, storeRegistry, eventEmitter, configService, defaultPlayer, castingPlayer, mediaLoader, (CastSourcesManager) resolvedSourcesManager);
    }
}
