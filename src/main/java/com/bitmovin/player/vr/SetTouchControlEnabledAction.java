/*
 * Carries a touch-control on/off flag and, when invoked as a Kotlin Function1, passes it to
 * setTouchControlEnabled on the given VrApi. The dispatcher invokes it on every present API.
 */
package com.bitmovin.player.vr;

import com.bitmovin.player.api.vr.VrApi;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SetTouchControlEnabledAction extends Lambda implements Function1 {
    final boolean enabled;

    SetTouchControlEnabledAction(boolean enabled) {
        super(1);
        this.enabled = enabled;
    }

    public final void applyTo(VrApi vrApi) {
        Intrinsics.checkNotNullParameter(vrApi, "it");
        vrApi.setTouchControlEnabled(this.enabled);
    }

    @Override
    public Object invoke(Object obj) {
        applyTo((VrApi) obj);
        return Unit.INSTANCE;
    }
}
