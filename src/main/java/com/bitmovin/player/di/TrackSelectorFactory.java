/*
 * Builds a CastAudioTrackSelector from six scope dependencies, starts it, and returns it as the
 * AudioService. It consumes the AudioQualityProvider and LatencyProvider built by other factories
 * in this package, and the subtitle factory in turn resolves AudioService. Those definitions
 * therefore depend on each other within one scope.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.audio.quality.AudioQualityProvider;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.trackselection.PlayerEventConfig;
import com.bitmovin.player.quality.audio.AudioService;
import com.bitmovin.player.quality.audio.CastAudioTrackSelector;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class TrackSelectorFactory extends Lambda<AudioService> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, AudioService> {
    public static final TrackSelectorFactory INSTANCE = new TrackSelectorFactory();

    TrackSelectorFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final AudioService invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Both audio types meet here: AudioQualityProvider is an input, while AudioService is the
        // type this object is exposed as.
        CastAudioTrackSelector castAudioTrackSelector = new CastAudioTrackSelector((TypedEventEmitter) scope.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null), (PlayerConfigService) scope.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null), (LatencyProvider) scope.get(Reflection.getOrCreateKotlinClass(LatencyProvider.class), null, null), (AudioQualityProvider) scope.get(Reflection.getOrCreateKotlinClass(AudioQualityProvider.class), null, null), (ExoPlayerWrapper) scope.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null), (PlayerEventConfig) scope.get(Reflection.getOrCreateKotlinClass(PlayerEventConfig.class), null, null));
        // Started before the return, like the audio quality provider it depends on.
        castAudioTrackSelector.start();
        return castAudioTrackSelector;
    }
}
