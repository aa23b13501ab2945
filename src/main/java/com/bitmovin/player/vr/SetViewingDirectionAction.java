/*
 * Holds a ViewingDirection, which is not null-checked, and sets it on each VrApi passed to invoke.
 * The delegating API applies it to the remote player only while casting, then to the local one.
 */
package com.bitmovin.player.vr;

import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.api.vr.orientation.ViewingDirection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SetViewingDirectionAction extends Lambda implements Function1 {
    final ViewingDirection direction;

    SetViewingDirectionAction(ViewingDirection viewingDirection) {
        super(1);
        this.direction = viewingDirection;
    }

    public final void applyTo(VrApi vrApi) {
        Intrinsics.checkNotNullParameter(vrApi, "it");
        vrApi.setViewingDirection(this.direction);
    }

    @Override
    public Object invoke(Object obj) {
        applyTo((VrApi) obj);
        return Unit.INSTANCE;
    }
}
