/*
 * Supplies LowLatencyApi as a LowLatencyApiImpl that reads latency through the scope's
 * LatencyProvider.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.api.live.LowLatencyApi;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.live.LowLatencyApiImpl;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class LowLatencyApiDefinition extends Lambda<LowLatencyApi> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, LowLatencyApi> {
    public static final LowLatencyApiDefinition INSTANCE = new LowLatencyApiDefinition();

    LowLatencyApiDefinition() {
        super(2);
    }

    @Override
    public final LowLatencyApi invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // The LatencyProvider is resolved from the same scope when this runs, so it must be
        // registered there; the result is returned without a start call, unlike the definitions
        // that start their object on creation.
        return new LowLatencyApiImpl((LatencyProvider) scope.get(Reflection.getOrCreateKotlinClass(LatencyProvider.class), null, null));
    }
}
