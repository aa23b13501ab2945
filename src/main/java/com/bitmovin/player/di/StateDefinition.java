/*
 * Provides a new SlidingBandwidthMeter for a Koin scope; it needs nothing else from the scope.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.preprocess.SlidingBandwidthMeter;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class StateDefinition extends Lambda<SlidingBandwidthMeter> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, SlidingBandwidthMeter> {
    public static final StateDefinition INSTANCE = new StateDefinition();

    StateDefinition() {
        super(2);
    }

    @Override
    public final SlidingBandwidthMeter invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Built with default settings; PlayerCoreDefinition resolves this type, so the player
        // receives whichever meter this returns.
        return new SlidingBandwidthMeter();
    }
}
