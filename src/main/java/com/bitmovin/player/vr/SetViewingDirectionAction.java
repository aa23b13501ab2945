package com.bitmovin.player.vr;

import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.api.vr.orientation.ViewingDirection;

import e.s;
import e.y.c.l;
import e.y.d.m;
import e.y.d.n;

/**
 * Viewing direction captured at construction and forwarded as is. A null direction is not rejected
 * here.
 */
final class SetViewingDirectionAction extends n implements l {
    final ViewingDirection direction;

    SetViewingDirectionAction(ViewingDirection viewingDirection) {
        super(1);
        this.direction = viewingDirection;
    }

    public final void applyTo(VrApi vrApi) {
        m.e(vrApi, "it");
        vrApi.setViewingDirection(this.direction);
    }

    @Override
    public Object invoke(Object obj) {
        applyTo((VrApi) obj);
        return s.a;
    }
}
