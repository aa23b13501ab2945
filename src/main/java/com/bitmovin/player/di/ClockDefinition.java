/*
 * Registers ExoPlayer's adaptive track selection factory as the ExoTrackSelection.Factory of a
 * Koin scope, with the library's default settings.
 */
package com.bitmovin.player.di;


import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ClockDefinition extends Lambda<com.google.android.exoplayer2.trackselection.ExoTrackSelection.Factory> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.google.android.exoplayer2.trackselection.ExoTrackSelection.Factory> {
    public static final ClockDefinition INSTANCE = new ClockDefinition();

    ClockDefinition() {
        super(2);
    }

    @Override
    public final com.google.android.exoplayer2.trackselection.ExoTrackSelection.Factory invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // The no-argument constructor leaves all adaptive selection parameters at their defaults;
        // nothing is read from the scope, so this definition has no dependencies of its own.
        return new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
    }
}
