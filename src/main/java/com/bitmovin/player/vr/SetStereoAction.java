/*
 * Holds a stereo flag and sets it on the VrApi passed to invoke. The delegating API applies it to
 * the remote player only while casting.
 */
package com.bitmovin.player.vr;

import com.bitmovin.player.api.vr.VrApi;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SetStereoAction extends Lambda implements Function1 {
    final boolean stereo;

    SetStereoAction(boolean stereo) {
        super(1);
        this.stereo = stereo;
    }

    public final void applyTo(VrApi vrApi) {
        // The name check reports the argument as "it".
        Intrinsics.checkNotNullParameter(vrApi, "it");
        vrApi.setStereo(this.stereo);
    }

    @Override
    public Object invoke(Object obj) {
        applyTo((VrApi) obj);
        return Unit.INSTANCE;
    }
}
