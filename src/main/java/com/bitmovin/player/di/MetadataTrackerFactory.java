package com.bitmovin.player.di;

import com.bitmovin.player.core.ActiveSourceProvider;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.source.PlaylistListener;
import com.bitmovin.player.source.PlaylistTracker;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies PlaylistListener as a PlaylistTracker over the player wrapper, events and active
 * source.
 */
final class MetadataTrackerFactory extends n<PlaylistListener> implements p<i.b.b.k.a, i.b.b.h.a, PlaylistListener> {
    public static final MetadataTrackerFactory INSTANCE = new MetadataTrackerFactory();

    MetadataTrackerFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final PlaylistListener invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        PlaylistTracker playlistTracker = new PlaylistTracker((ExoPlayerWrapper) scope.j(a0.b(ExoPlayerWrapper.class), null, null), (TypedEventEmitter) scope.j(a0.b(TypedEventEmitter.class), null, null), (ActiveSourceProvider) scope.j(a0.b(ActiveSourceProvider.class), null, null));
        // The tracker is started before it is returned, so it begins listening as soon as it is
        // first resolved.
        playlistTracker.start();
        return playlistTracker;
    }
}
