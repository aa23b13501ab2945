package com.bitmovin.player.di;

import android.os.Handler;
import android.os.Looper;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies a Handler bound to the Looper registered in the scope.
 */
final class MainHandlerDefinition extends n<Handler> implements p<i.b.b.k.a, i.b.b.h.a, Handler> {
    public static final MainHandlerDefinition INSTANCE = new MainHandlerDefinition();

    MainHandlerDefinition() {
        super(2);
    }

    @Override
    public final Handler invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        // Posted work runs on that Looper's thread, so replacing the Looper changes the thread for
        // every user of this Handler.
        return new Handler((Looper) scope.j(a0.b(Looper.class), null, null));
    }
}
