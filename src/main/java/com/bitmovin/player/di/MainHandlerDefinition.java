/*
 * Creates an Android Handler bound to whichever Looper the Koin scope has registered.
 */
package com.bitmovin.player.di;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MainHandlerDefinition extends Lambda<Handler> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, Handler> {
    public static final MainHandlerDefinition INSTANCE = new MainHandlerDefinition();

    MainHandlerDefinition() {
        super(2);
    }

    @Override
    public final Handler invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Messages posted to the returned Handler run on the thread of that Looper, so the thread
        // is chosen by the Looper registration, not here; with no Looper registered scope.get
        // throws.
        return new Handler((Looper) scope.get(Reflection.getOrCreateKotlinClass(Looper.class), null, null));
    }
}
