/*
 * Provides a new PlayerContext for a Koin scope without reading any other dependency.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.exoplayer.PlayerContext;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ConfigDefinition extends Lambda<PlayerContext> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, PlayerContext> {
    public static final ConfigDefinition INSTANCE = new ConfigDefinition();

    ConfigDefinition() {
        super(2);
    }

    @Override
    public final PlayerContext invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Built with the no-argument constructor, so its initial state comes entirely from
        // PlayerContext; the scope and parameters are checked but not used.
        return new PlayerContext();
    }
}
