/*
 * Creates the StoreRegistry by passing an AppStateReducer and a PlaybackReducer to
 * StoreKt.createStore. Nothing is resolved from the scope.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.state.AppStateReducer;
import com.bitmovin.player.state.PlaybackReducer;
import com.bitmovin.player.state.StoreKt;
import com.bitmovin.player.state.StoreRegistry;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PlayerSettingsFactory extends Lambda<StoreRegistry> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, StoreRegistry> {
    public static final PlayerSettingsFactory INSTANCE = new PlayerSettingsFactory();

    PlayerSettingsFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final StoreRegistry invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // The masks mark which null arguments take their defaults. 15 sets four bits, covering all
        // four AppStateReducer arguments, and 3 sets two bits, covering both PlaybackReducer
        // arguments.
        return StoreKt.createStore(new AppStateReducer(null, null, null, null, 15, null), new PlaybackReducer(null, null, 3, null));
    }
}
