/*
 * Creates the PlayerEventConfig of a Koin scope from the scope's ExoTrackSelection.Factory.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.exoplayer.trackselection.PlayerEventConfig;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PlaybackControllerDefinition extends Lambda<PlayerEventConfig> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, PlayerEventConfig> {
    public static final PlaybackControllerDefinition INSTANCE = new PlaybackControllerDefinition();

    PlaybackControllerDefinition() {
        super(2);
    }

    @Override
    public final PlayerEventConfig invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Resolving ExoTrackSelection.Factory runs whatever definition provides it, such as the
        // adaptive factory in ClockDefinition; without such a registration scope.get throws and no
        // PlayerEventConfig is made.
        return new PlayerEventConfig((com.google.android.exoplayer2.trackselection.ExoTrackSelection.Factory) scope.get(Reflection.getOrCreateKotlinClass(com.google.android.exoplayer2.trackselection.ExoTrackSelection.Factory.class), null, null));
    }
}
