package com.bitmovin.player.vr;

import com.bitmovin.player.api.vr.VrApi;

import e.s;
import e.y.c.l;
import e.y.d.m;
import e.y.d.n;

/**
 * Stereo value fixed at construction. It only reaches a remote API while casting is active.
 */
final class SetStereoAction extends n implements l {
    final boolean stereo;

    SetStereoAction(boolean stereo) {
        super(1);
        this.stereo = stereo;
    }

    public final void applyTo(VrApi vrApi) {
        m.e(vrApi, "it");
        vrApi.setStereo(this.stereo);
    }

    @Override
    public Object invoke(Object obj) {
        applyTo((VrApi) obj);
        return s.a;
    }
}
