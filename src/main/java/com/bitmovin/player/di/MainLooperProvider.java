/*
 * Returns the main Looper of the Android Context held in the given Koin scope, so the scope must
 * contain a Context.
 */
package com.bitmovin.player.di;

import android.content.Context;
import android.os.Looper;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MainLooperProvider extends Lambda<Looper> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, Looper> {
    public static final MainLooperProvider INSTANCE = new MainLooperProvider();

    MainLooperProvider() {
        super(2);
    }

    @Override // e.y.c.p
    public final Looper invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Context.getMainLooper returns the looper of the process's main thread, and it is the
        // same object whichever Context asks.
        return ((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null)).getMainLooper();
    }
}
