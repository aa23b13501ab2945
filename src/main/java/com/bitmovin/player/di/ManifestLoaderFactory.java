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

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies MetadataSourceBinding as a MetadataService. It is built over the coroutine scope,
 * store, events, active source, player wrapper, config and latency provider.
 */
final class ManifestLoaderFactory extends n<MetadataSourceBinding> implements p<i.b.b.k.a, i.b.b.h.a, MetadataSourceBinding> {
    public static final ManifestLoaderFactory INSTANCE = new ManifestLoaderFactory();

    ManifestLoaderFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final MetadataSourceBinding invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        // The service is returned without a start() call, unlike most services in this package.
        return new MetadataService((CoroutineScopeProvider) scope.j(a0.b(CoroutineScopeProvider.class), null, null), (StoreRegistry) scope.j(a0.b(StoreRegistry.class), null, null), (TypedEventEmitter) scope.j(a0.b(TypedEventEmitter.class), null, null), (ActiveSourceProvider) scope.j(a0.b(ActiveSourceProvider.class), null, null), (ExoPlayerWrapper) scope.j(a0.b(ExoPlayerWrapper.class), null, null), (PlayerConfigService) scope.j(a0.b(PlayerConfigService.class), null, null), (LatencyProvider) scope.j(a0.b(LatencyProvider.class), null, null));
    }
}
