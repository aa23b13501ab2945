/*
 * Koin definition that always returns the DependencyContainer captured at construction, which lets
 * the container itself be resolved through Koin.
 */
package com.bitmovin.player.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class InstanceDefinition extends Lambda<DependencyContainer> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, DependencyContainer> {
    /**
     * Held per instance rather than in a static INSTANCE, because each definition is bound to one
     * container; the scope and parameters are only null-checked.
     */
    final DependencyContainer $container;

    InstanceDefinition(DependencyContainer dependencyContainer) {
        super(2);
        this.$container = dependencyContainer;
    }

    @Override
    public final DependencyContainer invoke(org.koin.core.scope.Scope $receiver, org.koin.core.parameter.DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($receiver, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        return this.$container;
    }
}
