/*
 * Creates and starts a ClockSyncController and offers it as the ClockOffsetProvider of a Koin
 * scope, built from the scope's TypedEventEmitter and PlayerConfigService.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.cast.latency.clock.ClockOffsetProvider;
import com.bitmovin.player.cast.latency.clock.ClockSyncController;
import com.bitmovin.player.event.TypedEventEmitter;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PlayerMetricsDefinition extends Lambda<ClockOffsetProvider> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, ClockOffsetProvider> {
    public static final PlayerMetricsDefinition INSTANCE = new PlayerMetricsDefinition();

    PlayerMetricsDefinition() {
        super(2);
    }

    @Override
    public final ClockOffsetProvider invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Both lookups throw if their type is missing, so construction and start are skipped in
        // that case.
        ClockSyncController clockSyncController = new ClockSyncController((TypedEventEmitter) scope.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null), (PlayerConfigService) scope.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null));
        // Start runs inside resolution, so a consumer reaching this type through this definition
        // never sees an unstarted controller.
        clockSyncController.start();
        return clockSyncController;
    }
}
