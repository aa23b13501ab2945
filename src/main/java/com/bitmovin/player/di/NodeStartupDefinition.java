/*
 * Builds and starts a SourceScopeManager from the Koin instance of the scope's
 * DependencyContainer, the scope's ModuleFactory and the container itself.
 */
package com.bitmovin.player.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NodeStartupDefinition extends Lambda<SourceScopeManager> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, SourceScopeManager> {
    public static final NodeStartupDefinition INSTANCE = new NodeStartupDefinition();

    NodeStartupDefinition() {
        super(2);
    }

    @Override
    public final SourceScopeManager invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // DependencyContainer is resolved twice, once to reach its Koin app and once to pass the
        // container; the ModuleFactory comes from a ModuleFactory registration such as one backed
        // by ExistingInstanceDefinition.
        SourceScopeManager sourceScopeManager = new SourceScopeManager(((DependencyContainer) scope.get(Reflection.getOrCreateKotlinClass(DependencyContainer.class), null, null)).getKoinApp().getKoin(), (ModuleFactory) scope.get(Reflection.getOrCreateKotlinClass(ModuleFactory.class), null, null), (DependencyContainer) scope.get(Reflection.getOrCreateKotlinClass(DependencyContainer.class), null, null));
        // Started before return, so the manager is already active when first resolved.
        sourceScopeManager.start();
        return sourceScopeManager;
    }
}
