package com.bitmovin.player.vr;

import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.api.vr.orientation.Vector3;

import e.s;
import e.y.c.l;
import e.y.d.m;
import e.y.d.n;

/**
 * Holds the direction vector captured when the call was made. It reaches the remote API only while
 * casting.
 */
final class MoveViewingDirectionAction extends n implements l {
    final Vector3 direction;

    MoveViewingDirectionAction(Vector3 direction) {
        super(1);
        this.direction = direction;
    }

    public final void applyTo(VrApi vrApi) {
        m.e(vrApi, "it");
        vrApi.moveViewingDirection(this.direction);
    }

    @Override
    public Object invoke(Object obj) {
        applyTo((VrApi) obj);
        return s.a;
    }
}
