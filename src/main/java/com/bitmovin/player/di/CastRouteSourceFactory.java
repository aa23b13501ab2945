package com.bitmovin.player.di;

import com.bitmovin.player.casting.CastActiveSourceManager;
import com.bitmovin.player.casting.CastSourcesManager;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.source.PlaylistListener;

import e.y.c.p;
import e.y.d.a0;

/**
 * Builds the CastActiveSourceManager registered unqualified as CastSourcesManager. Both
 * messaging-service factories, CastSessionSourceFactory and CastApiFactory resolve it.
 */
final class CastRouteSourceFactory extends e.y.d.n<CastSourcesManager> implements p<i.b.b.k.a, i.b.b.h.a, CastSourcesManager> {
    public static final CastRouteSourceFactory INSTANCE = new CastRouteSourceFactory();

    CastRouteSourceFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final CastSourcesManager invoke(i.b.b.k.a $this$single, i.b.b.h.a it) {
        e.y.d.m.e($this$single, "$this$single");
        e.y.d.m.e(it, "it");
        Object resolvedPlaylistListener = $this$single.j(a0.b(PlaylistListener.class), null, null);
        PlaylistListener playlistListener = (PlaylistListener) resolvedPlaylistListener;
        Object resolvedEventEmitter = $this$single.j(a0.b(TypedEventEmitter.class), null, null);
        TypedEventEmitter activeSourceEmitter = (TypedEventEmitter) resolvedEventEmitter;
        // Returned without a start call. The constructor takes the emitter first, the reverse of
        // the resolution order above.
        return new CastActiveSourceManager(activeSourceEmitter, playlistListener);
    }
}
