/*
 * Returns a new java.util.Timer each time it is invoked, for use as a Koin definition.
 */
package com.bitmovin.player.di;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Timer;

final class TimerFactoryDefinition extends Lambda<Timer> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, Timer> {
    public static final TimerFactoryDefinition INSTANCE = new TimerFactoryDefinition();

    TimerFactoryDefinition() {
        super(2);
    }

    @Override
    public final Timer invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        // The receiver label here reads factory rather than single; it only appears in the failure
        // message.
        Intrinsics.checkNotNullParameter(scope, "$this$factory");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // The no-argument Timer starts a non-daemon background thread at construction, so each
        // Timer handed out holds a thread until cancel is called on it.
        return new Timer();
    }
}
