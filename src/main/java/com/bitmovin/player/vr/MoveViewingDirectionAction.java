/*
 * Wraps a Vector3 as a one-argument Kotlin function that calls moveViewingDirection on whichever
 * VrApi it is invoked with. The dispatcher can then apply one move to both remote and local APIs.
 */
package com.bitmovin.player.vr;

import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.api.vr.orientation.Vector3;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class MoveViewingDirectionAction extends Lambda implements Function1 {
    final Vector3 direction;

    MoveViewingDirectionAction(Vector3 direction) {
        super(1);
        this.direction = direction;
    }

    public final void applyTo(VrApi vrApi) {
        // A null VrApi is rejected here, since the cast in invoke lets null through.
        Intrinsics.checkNotNullParameter(vrApi, "it");
        vrApi.moveViewingDirection(this.direction);
    }

    @Override
    public Object invoke(Object obj) {
        applyTo((VrApi) obj);
        return Unit.INSTANCE;
    }
}
