package com.bitmovin.player.vr;

import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.api.vr.orientation.OrientationProvider;

import e.s;
import e.y.c.l;
import e.y.d.m;
import e.y.d.n;

/**
 * Applies the gyroscopic provider captured at construction to each VrApi it is invoked with. A
 * null provider is passed on unchanged.
 */
final class SetGyroscopicOrientationProviderAction extends n implements l {
    final OrientationProvider provider;

    SetGyroscopicOrientationProviderAction(OrientationProvider orientationProvider) {
        super(1);
        this.provider = orientationProvider;
    }

    public final void applyTo(VrApi vrApi) {
        m.e(vrApi, "it");
        vrApi.setGyroscopicOrientationProvider(this.provider);
    }

    @Override
    public Object invoke(Object obj) {
        // The argument must be a VrApi; anything else throws ClassCastException.
        applyTo((VrApi) obj);
        return s.a;
    }
}
