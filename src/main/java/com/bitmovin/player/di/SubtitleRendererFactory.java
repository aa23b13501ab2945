/*
 * Creates a SubtitleTrackManager from six scope dependencies, starts it, and returns it typed as
 * SubtitleApi. Its inputs include the LatencyProvider and the AudioService, both built by other
 * factories in this package, so both types must be resolvable in the same scope.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.trackselection.PlayerEventConfig;
import com.bitmovin.player.quality.audio.AudioService;
import com.bitmovin.player.subtitle.SubtitleApi;
import com.bitmovin.player.subtitle.SubtitleTrackManager;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SubtitleRendererFactory extends Lambda<SubtitleApi> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, SubtitleApi> {
    public static final SubtitleRendererFactory INSTANCE = new SubtitleRendererFactory();

    SubtitleRendererFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final SubtitleApi invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Argument order is emitter, config, latency provider, audio service, player wrapper and
        // event config. PlayerEventConfig is the same type the audio quality, video quality and
        // audio track factories resolve.
        SubtitleTrackManager subtitleTrackManager = new SubtitleTrackManager((TypedEventEmitter) scope.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null), (PlayerConfigService) scope.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null), (LatencyProvider) scope.get(Reflection.getOrCreateKotlinClass(LatencyProvider.class), null, null), (AudioService) scope.get(Reflection.getOrCreateKotlinClass(AudioService.class), null, null), (ExoPlayerWrapper) scope.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null), (PlayerEventConfig) scope.get(Reflection.getOrCreateKotlinClass(PlayerEventConfig.class), null, null));
        // The manager is started before the caller sees it.
        subtitleTrackManager.start();
        return subtitleTrackManager;
    }
}
