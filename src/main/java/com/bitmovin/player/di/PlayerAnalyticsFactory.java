/*
 * Supplies the ActiveSourceProvider as a SingleActiveSourceProvider built from the scope's
 * PlayerConfigService.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.core.ActiveSourceProvider;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.core.SingleActiveSourceProvider;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PlayerAnalyticsFactory extends Lambda<ActiveSourceProvider> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, ActiveSourceProvider> {
    public static final PlayerAnalyticsFactory INSTANCE = new PlayerAnalyticsFactory();

    PlayerAnalyticsFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final ActiveSourceProvider invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Only one dependency is resolved, and the result is returned without a start call, unlike
        // most factories here.
        return new SingleActiveSourceProvider((PlayerConfigService) scope.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null));
    }
}
