/*
 * Builds a LowLatencyController from six scope dependencies, starts it, and returns it as the
 * LatencyProvider. That type is resolved by the playback controller, subtitle and audio track
 * factories in this package. The playback controller factory also calls setPlaybackService on the
 * LatencyProvider it resolves.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.buffer.BufferHealthChecker;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.cast.latency.LowLatencyController;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.util.TimeProvider;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Timer;

final class ScheduledPlaybackFactory extends Lambda<LatencyProvider> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, LatencyProvider> {
    public static final ScheduledPlaybackFactory INSTANCE = new ScheduledPlaybackFactory();

    ScheduledPlaybackFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final LatencyProvider invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // A java.util.Timer and a TimeProvider both come from the scope, so scheduling and time
        // readings depend on what the scope registers for those types.
        LowLatencyController lowLatencyController = new LowLatencyController((TypedEventEmitter) scope.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null), (PlayerConfigService) scope.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null), (BufferHealthChecker) scope.get(Reflection.getOrCreateKotlinClass(BufferHealthChecker.class), null, null), (ExoPlayerWrapper) scope.get(Reflection.getOrCreateKotlinClass(ExoPlayerWrapper.class), null, null), (Timer) scope.get(Reflection.getOrCreateKotlinClass(Timer.class), null, null), (TimeProvider) scope.get(Reflection.getOrCreateKotlinClass(TimeProvider.class), null, null));
        // start runs before the controller is handed out. No PlaybackService has been given to
        // this object through setPlaybackService at that point.
        lowLatencyController.start();
        return lowLatencyController;
    }
}
