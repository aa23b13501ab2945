/*
 * Supplies the TimeProvider of a Koin scope as a SystemTimeProvider.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.util.SystemTimeProvider;
import com.bitmovin.player.util.TimeProvider;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class UtilDefinition extends Lambda<TimeProvider> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, TimeProvider> {
    public static final UtilDefinition INSTANCE = new UtilDefinition();

    UtilDefinition() {
        super(2);
    }

    @Override
    public final TimeProvider invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Reads nothing from the scope and starts nothing, so resolving it has no side effects
        // beyond construction.
        return new SystemTimeProvider();
    }
}
