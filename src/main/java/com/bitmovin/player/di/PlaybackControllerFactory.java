/*
 * Builds a PlaybackController from seven scope dependencies, links it back into the
 * LatencyProvider, starts it, and returns it as PlaybackService. The order matters. The controller
 * is created first, then handed to the latency provider through setPlaybackService, and only then
 * started, so the latency provider already holds the controller when start runs. LatencyProvider
 * is looked up twice: once as a constructor argument and once for the setter.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.core.ActiveSourceProvider;
import com.bitmovin.player.core.PlaybackController;
import com.bitmovin.player.core.PlaybackService;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.deficiency.DeficiencyReporting;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.state.StoreRegistry;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PlaybackControllerFactory extends Lambda<PlaybackService> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, PlaybackService> {
    public static final PlaybackControllerFactory INSTANCE = new PlaybackControllerFactory();

    PlaybackControllerFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final PlaybackService invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Constructing the controller does not wire it anywhere. The latency provider learns of it
        // only through the setter that follows.
        PlaybackController playbackController = new PlaybackController((StoreRegistry) scope.get(Reflection.getOrCreateKotlinClass(StoreRegistry.class), null, null), (TypedEventEmitter) scope.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null), (PlayerConfigService) scope.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null), (DeficiencyReporting) scope.get(Reflection.getOrCreateKotlinClass(DeficiencyReporting.class), null, null), (LatencyProvider) scope.get(Reflection.getOrCreateKotlinClass(LatencyProvider.class), null, null), (ExoPlayerWrapper) scope.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null), (ActiveSourceProvider) scope.get(Reflection.getOrCreateKotlinClass(ActiveSourceProvider.class), null, null));
        // The latency provider needs the controller to adjust playback.
        ((LatencyProvider) scope.get(Reflection.getOrCreateKotlinClass(LatencyProvider.class), null, null)).setPlaybackService(playbackController);
        // Start is called only after the back-link is set. Moving it above setPlaybackService
        // would let start run while the latency provider still lacks the controller.
        playbackController.start();
        return playbackController;
    }
}
