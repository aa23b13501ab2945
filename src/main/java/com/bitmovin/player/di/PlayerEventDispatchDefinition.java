/*
 * Creates a SourceSetManager from the scope's TypedEventEmitter, SourceScopeManager and
 * StoreRegistry, starts it, and provides it as the SourceLoader of a Koin scope.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.core.SourceLoader;
import com.bitmovin.player.core.SourceSetManager;
import com.bitmovin.player.state.StoreRegistry;
import com.bitmovin.player.event.TypedEventEmitter;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PlayerEventDispatchDefinition extends Lambda<SourceLoader> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, SourceLoader> {
    public static final PlayerEventDispatchDefinition INSTANCE = new PlayerEventDispatchDefinition();

    PlayerEventDispatchDefinition() {
        super(2);
    }

    @Override
    public final SourceLoader invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // If SourceScopeManager is backed by NodeStartupDefinition, that manager is created and
        // started during this lookup, before this object starts.
        SourceSetManager sourceSetManager = new SourceSetManager((TypedEventEmitter) scope.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null), (SourceScopeManager) scope.get(Reflection.getOrCreateKotlinClass(SourceScopeManager.class), null, null), (StoreRegistry) scope.get(Reflection.getOrCreateKotlinClass(StoreRegistry.class), null, null));
        // Started before it is handed out, so the first caller to resolve SourceLoader already
        // gets a running manager.
        sourceSetManager.start();
        return sourceSetManager;
    }
}
