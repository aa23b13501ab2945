package com.bitmovin.player.vr;

import com.bitmovin.player.api.vr.VrApi;

import e.s;
import e.y.c.l;
import e.y.d.m;
import e.y.d.n;

/**
 * Carries one enabled flag. The same instance is applied to the remote API and then the local one.
 */
final class SetGyroscopeEnabledAction extends n implements l {
    final boolean enabled;

    SetGyroscopeEnabledAction(boolean enabled) {
        super(1);
        this.enabled = enabled;
    }

    public final void applyTo(VrApi vrApi) {
        m.e(vrApi, "it");
        vrApi.setGyroscopeEnabled(this.enabled);
    }

    @Override
    public Object invoke(Object obj) {
        applyTo((VrApi) obj);
        return s.a;
    }
}
