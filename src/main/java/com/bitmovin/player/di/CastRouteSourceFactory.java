/*
 * Produces CastSourcesManager as a CastActiveSourceManager built from the unqualified event
 * emitter and a PlaylistListener, without starting it. The manager is shared by the
 * messaging-service factories, CastApiFactory and CastSessionSourceFactory.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.casting.CastActiveSourceManager;
import com.bitmovin.player.casting.CastSourcesManager;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.source.PlaylistListener;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

final class CastRouteSourceFactory extends kotlin.jvm.internal.Lambda<CastSourcesManager> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, CastSourcesManager> {
    public static final CastRouteSourceFactory INSTANCE = new CastRouteSourceFactory();

    CastRouteSourceFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final CastSourcesManager invoke(org.koin.core.scope.Scope $this$single, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$single, "$this$single");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        // CastModuleConfig does not declare PlaylistListener; the lookup relies on an unqualified
        // definition in the container.
        Object resolvedPlaylistListener = $this$single.get(Reflection.getOrCreateKotlinClass(PlaylistListener.class), null, null);
        PlaylistListener playlistListener = (PlaylistListener) resolvedPlaylistListener;
        Object resolvedEventEmitter = $this$single.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null);
        TypedEventEmitter activeSourceEmitter = (TypedEventEmitter) resolvedEventEmitter;
        // The constructor takes the emitter first and the listener second, the reverse of the
        // order in which they were resolved.
        return new CastActiveSourceManager(activeSourceEmitter, playlistListener);
    }
}
