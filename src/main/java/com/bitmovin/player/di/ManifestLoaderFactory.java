/*
 * Constructs a MetadataService from seven dependencies taken from the Koin scope and returns it
 * typed as MetadataSourceBinding. No start call is made here. Its inputs include StoreRegistry,
 * LatencyProvider and ActiveSourceProvider, which other factories in this package construct, so
 * those types must be resolvable in the same scope.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.core.ActiveSourceProvider;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.metadata2.MetadataService;
import com.bitmovin.player.metadata2.MetadataSourceBinding;
import com.bitmovin.player.state.StoreRegistry;
import com.bitmovin.player.util.CoroutineScopeProvider;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ManifestLoaderFactory extends Lambda<MetadataSourceBinding> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, MetadataSourceBinding> {
    public static final ManifestLoaderFactory INSTANCE = new ManifestLoaderFactory();

    ManifestLoaderFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final MetadataSourceBinding invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Lookups follow the constructor order: coroutine scope provider, store registry, event
        // emitter, active source provider, player wrapper, config service, latency provider. The
        // definition parameters go unused.
        return new MetadataService((CoroutineScopeProvider) scope.get(Reflection.getOrCreateKotlinClass(CoroutineScopeProvider.class), null, null), (StoreRegistry) scope.get(Reflection.getOrCreateKotlinClass(StoreRegistry.class), null, null), (TypedEventEmitter) scope.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null), (ActiveSourceProvider) scope.get(Reflection.getOrCreateKotlinClass(ActiveSourceProvider.class), null, null), (ExoPlayerWrapper) scope.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null), (PlayerConfigService) scope.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null), (LatencyProvider) scope.get(Reflection.getOrCreateKotlinClass(LatencyProvider.class), null, null));
    }
}
