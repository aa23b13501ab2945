/*
 * Supplies the ComponentFactory single by delegating to
 * ComponentFactoryProvider.createComponentFactory(). It resolves nothing from the scope, and its
 * result feeds CastFrameworkFactory and CastMediaControllerFactory.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.util.ComponentFactory;
import com.bitmovin.player.util.ComponentFactoryProvider;

import kotlin.jvm.functions.Function2;

final class CastContextProviderFactory extends kotlin.jvm.internal.Lambda<ComponentFactory> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, ComponentFactory> {
    public static final CastContextProviderFactory INSTANCE = new CastContextProviderFactory();

    CastContextProviderFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final ComponentFactory invoke(org.koin.core.scope.Scope $this$single, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$single, "$this$single");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        // Both arguments are only null-checked and nothing is looked up, so this definition has no
        // dependencies of its own.
        return ComponentFactoryProvider.createComponentFactory();
    }
}
