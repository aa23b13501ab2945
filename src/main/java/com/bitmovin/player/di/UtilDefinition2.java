/*
 * Koin definition that supplies the player's CoroutineScopeProvider as a
 * DefaultCoroutineScopeProvider.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.util.CoroutineScopeProvider;
import com.bitmovin.player.util.DefaultCoroutineScopeProvider;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class UtilDefinition2 extends Lambda<CoroutineScopeProvider> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, CoroutineScopeProvider> {
    public static final UtilDefinition2 INSTANCE = new UtilDefinition2();

    UtilDefinition2() {
        super(2);
    }

    @Override
    public final CoroutineScopeProvider invoke(org.koin.core.scope.Scope $receiver, org.koin.core.parameter.DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($receiver, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Needs nothing from the scope or its parameters beyond their null checks. Each invocation
        // of this lambda constructs a fresh provider, and one shared INSTANCE serves as the
        // definition because it holds no state.
        return new DefaultCoroutineScopeProvider();
    }
}
