package com.bitmovin.player.vr;

import com.bitmovin.player.api.vr.VrApi;

import e.s;
import e.y.c.l;
import e.y.d.m;
import e.y.d.n;

/**
 * Touch-control flag fixed at construction. The same value is applied to every VrApi this is
 * invoked with.
 */
final class SetTouchControlEnabledAction extends n implements l {
    final boolean enabled;

    SetTouchControlEnabledAction(boolean enabled) {
        super(1);
        this.enabled = enabled;
    }

    public final void applyTo(VrApi vrApi) {
        m.e(vrApi, "it");
        vrApi.setTouchControlEnabled(this.enabled);
    }

    @Override
    public Object invoke(Object obj) {
        applyTo((VrApi) obj);
        return s.a;
    }
}
