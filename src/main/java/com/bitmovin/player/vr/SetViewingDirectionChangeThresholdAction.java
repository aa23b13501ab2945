package com.bitmovin.player.vr;

import com.bitmovin.player.api.vr.VrApi;

import e.s;
import e.y.c.l;
import e.y.d.m;
import e.y.d.n;

/**
 * Threshold captured at construction. The same double goes to each VrApi without any range check.
 */
final class SetViewingDirectionChangeThresholdAction extends n implements l {
    final double threshold;

    SetViewingDirectionChangeThresholdAction(double threshold) {
        super(1);
        this.threshold = threshold;
    }

    public final void applyTo(VrApi vrApi) {
        m.e(vrApi, "it");
        vrApi.setViewingDirectionChangeThreshold(this.threshold);
    }

    @Override
    public Object invoke(Object obj) {
        applyTo((VrApi) obj);
        return s.a;
    }
}
