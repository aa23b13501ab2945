package com.bitmovin.player.di;

import android.content.Context;
import android.os.Looper;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies the main Looper of the Android context, so whatever receives it runs work on the main
 * thread.
 */
final class MainLooperProvider extends n<Looper> implements p<i.b.b.k.a, i.b.b.h.a, Looper> {
    public static final MainLooperProvider INSTANCE = new MainLooperProvider();

    MainLooperProvider() {
        super(2);
    }

    @Override // e.y.c.p
    public final Looper invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        return ((Context) scope.j(a0.b(Context.class), null, null)).getMainLooper();
    }
}
