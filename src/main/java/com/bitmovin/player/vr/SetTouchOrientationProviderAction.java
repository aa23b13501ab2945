package com.bitmovin.player.vr;

import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.api.vr.orientation.OrientationProvider;

import e.s;
import e.y.c.l;
import e.y.d.m;
import e.y.d.n;

/**
 * Applies the touch orientation provider captured at construction. The remote API, if any, gets it
 * before the local one.
 */
final class SetTouchOrientationProviderAction extends n implements l {
    final OrientationProvider provider;

    SetTouchOrientationProviderAction(OrientationProvider orientationProvider) {
        super(1);
        this.provider = orientationProvider;
    }

    public final void applyTo(VrApi vrApi) {
        m.e(vrApi, "it");
        vrApi.setTouchOrientationProvider(this.provider);
    }

    @Override
    public Object invoke(Object obj) {
        applyTo((VrApi) obj);
        return s.a;
    }
}
