package com.bitmovin.player.vr;

import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.api.vr.VrRenderer;

import e.s;
import e.y.c.l;
import e.y.d.m;
import e.y.d.n;

/**
 * Sets the renderer captured at construction on each VrApi. A null renderer is forwarded
 * unchanged.
 */
final class SetVrRendererAction extends n implements l {
    final VrRenderer renderer;

    SetVrRendererAction(VrRenderer vrRenderer) {
        super(1);
        this.renderer = vrRenderer;
    }

    public final void applyTo(VrApi vrApi) {
        m.e(vrApi, "it");
        vrApi.setVrRenderer(this.renderer);
    }

    @Override
    public Object invoke(Object obj) {
        applyTo((VrApi) obj);
        return s.a;
    }
}
