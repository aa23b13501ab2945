package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.deficiency.DeficiencyReporter;
import com.bitmovin.player.deficiency.DeficiencyReporting;
import com.bitmovin.player.event.TypedEventEmitter;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies DeficiencyReporting as a DeficiencyReporter built from the Android context and the
 * event emitter.
 */
final class NetworkServiceFactory extends n<DeficiencyReporting> implements p<i.b.b.k.a, i.b.b.h.a, DeficiencyReporting> {
    public static final NetworkServiceFactory INSTANCE = new NetworkServiceFactory();

    NetworkServiceFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final DeficiencyReporting invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        DeficiencyReporter deficiencyReporter = new DeficiencyReporter((Context) scope.j(a0.b(Context.class), null, null), (TypedEventEmitter) scope.j(a0.b(TypedEventEmitter.class), null, null));
        // The reporter is started before it is returned, so callers always get one that is
        // running.
        deficiencyReporter.start();
        return deficiencyReporter;
    }
}
