/*
 * Builds a LocalAudioQualityProvider from six dependencies resolved from the scope, starts it, and
 * returns it as an AudioQualityProvider. The Handler and ExoTrackSelection.Factory come from the
 * scope too, so the scope must provide both. Callers receive an object whose start has already
 * run.
 */
package com.bitmovin.player.di;

import android.os.Handler;

import com.bitmovin.player.audio.quality.AudioQualityProvider;
import com.bitmovin.player.audio.quality.LocalAudioQualityProvider;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.trackselection.PlayerEventConfig;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class CueDispatcherFactory extends Lambda<AudioQualityProvider> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, AudioQualityProvider> {
    public static final CueDispatcherFactory INSTANCE = new CueDispatcherFactory();

    CueDispatcherFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final AudioQualityProvider invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // ExoTrackSelection.Factory is a nested ExoPlayer interface, which is why it is fully
        // qualified in both the cast and the class lookup.
        LocalAudioQualityProvider localAudioQualityProvider = new LocalAudioQualityProvider((TypedEventEmitter) scope.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null), (PlayerConfigService) scope.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null), (ExoPlayerWrapper) scope.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null), (PlayerEventConfig) scope.get(Reflection.getOrCreateKotlinClass(PlayerEventConfig.class), null, null), (com.google.android.exoplayer2.trackselection.ExoTrackSelection.Factory) scope.get(Reflection.getOrCreateKotlinClass(com.google.android.exoplayer2.trackselection.ExoTrackSelection.Factory.class), null, null), (Handler) scope.get(Reflection.getOrCreateKotlinClass(Handler.class), null, null));
        // The provider is started before it is returned. Dropping this call would hand out a
        // provider on which start was never invoked.
        localAudioQualityProvider.start();
        return localAudioQualityProvider;
    }
}
