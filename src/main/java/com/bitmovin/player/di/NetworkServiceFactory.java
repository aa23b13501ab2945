/*
 * Creates a DeficiencyReporter from the scope's Android Context and event emitter, starts it, and
 * returns it as DeficiencyReporting. That is the type the licensing and playback controller
 * factories in this package resolve from the scope.
 */
package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.deficiency.DeficiencyReporter;
import com.bitmovin.player.deficiency.DeficiencyReporting;
import com.bitmovin.player.event.TypedEventEmitter;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NetworkServiceFactory extends Lambda<DeficiencyReporting> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, DeficiencyReporting> {
    public static final NetworkServiceFactory INSTANCE = new NetworkServiceFactory();

    NetworkServiceFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final DeficiencyReporting invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        DeficiencyReporter deficiencyReporter = new DeficiencyReporter((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (TypedEventEmitter) scope.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null));
        // start runs before the reporter is returned, so it has already been started by the time
        // any dependent receives it.
        deficiencyReporter.start();
        return deficiencyReporter;
    }
}
