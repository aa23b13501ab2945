/*
 * Creates a PlaylistTracker from the player wrapper, event emitter and active source provider in
 * the scope, starts it, and returns it as a PlaylistListener.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.core.ActiveSourceProvider;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.source.PlaylistListener;
import com.bitmovin.player.source.PlaylistTracker;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MetadataTrackerFactory extends Lambda<PlaylistListener> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, PlaylistListener> {
    public static final MetadataTrackerFactory INSTANCE = new MetadataTrackerFactory();

    MetadataTrackerFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final PlaylistListener invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Dependencies are fetched from the scope on every invoke, and the definition parameters
        // are only null-checked.
        PlaylistTracker playlistTracker = new PlaylistTracker((ExoPlayerWrapper) scope.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null), (TypedEventEmitter) scope.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null), (ActiveSourceProvider) scope.get(Reflection.getOrCreateKotlinClass(ActiveSourceProvider.class), null, null));
        // Started before it is returned, so callers get a tracker whose start has already run.
        playlistTracker.start();
        return playlistTracker;
    }
}
