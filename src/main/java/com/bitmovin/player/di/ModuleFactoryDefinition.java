/*
 * Koin factory definition that supplies the UtcTimingProvider nested in BitmovinDashMediaSource,
 * as a ClockSyncUtcTiming built over the ClockOffsetProvider resolved from the calling scope.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.cast.latency.clock.ClockOffsetProvider;
import com.bitmovin.player.dash.source.ClockSyncUtcTiming;
import com.bitmovin.player.dash.source.BitmovinDashMediaSource.UtcTimingProvider;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ModuleFactoryDefinition extends Lambda<UtcTimingProvider> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, UtcTimingProvider> {
    public static final ModuleFactoryDefinition INSTANCE = new ModuleFactoryDefinition();

    ModuleFactoryDefinition() {
        super(2);
    }

    @Override
    public final UtcTimingProvider invoke(org.koin.core.scope.Scope $receiver, org.koin.core.parameter.DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($receiver, "$this$factory");
        Intrinsics.checkNotNullParameter(it, "it");
        // Returned through the UtcTimingProvider interface, so callers depend only on that type.
        // The ClockOffsetProvider lookup carries no qualifier or parameters, so an unqualified
        // definition must exist in the scope.
        return new ClockSyncUtcTiming((ClockOffsetProvider) $receiver.get(Reflection.getOrCreateKotlinClass(ClockOffsetProvider.class), null, null));
    }
}
