/*
 * Wraps an already-built ModuleFactory so Koin can hand it out as a definition instead of
 * constructing one.
 */
package com.bitmovin.player.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ExistingInstanceDefinition extends Lambda<ModuleFactory> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, ModuleFactory> {
    /**
     * Captured at construction; unlike the other definitions this one carries state, so it has no
     * shared INSTANCE and one object is made per wrapped factory.
     */
    final ModuleFactory $moduleFactory;

    ExistingInstanceDefinition(ModuleFactory moduleFactory) {
        super(2);
        this.$moduleFactory = moduleFactory;
    }

    @Override
    public final ModuleFactory invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Returns the captured reference itself, so every call yields the same ModuleFactory, and
        // null if null was passed to the constructor.
        return this.$moduleFactory;
    }
}
