package com.bitmovin.player.vr;

import com.bitmovin.player.api.vr.VrApi;

import e.s;
import e.y.c.l;
import e.y.d.m;
import e.y.d.n;

/**
 * Interval captured at construction. The same double goes to each VrApi without any range check.
 */
final class SetViewingDirectionChangeEventIntervalAction extends n implements l {
    final double interval;

    SetViewingDirectionChangeEventIntervalAction(double interval) {
        super(1);
        this.interval = interval;
    }

    public final void applyTo(VrApi vrApi) {
        m.e(vrApi, "it");
        vrApi.setViewingDirectionChangeEventInterval(this.interval);
    }

    @Override
    public Object invoke(Object obj) {
        applyTo((VrApi) obj);
        return s.a;
    }
}
