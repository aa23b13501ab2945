/*
 * Carries a direction-change threshold as a double and forwards it unchanged to
 * setViewingDirectionChangeThreshold. No range is enforced, so negative or NaN values pass
 * straight through.
 */
package com.bitmovin.player.vr;

import com.bitmovin.player.api.vr.VrApi;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SetViewingDirectionChangeThresholdAction extends Lambda implements Function1 {
    final double threshold;

    SetViewingDirectionChangeThresholdAction(double threshold) {
        super(1);
        this.threshold = threshold;
    }

    public final void applyTo(VrApi vrApi) {
        Intrinsics.checkNotNullParameter(vrApi, "it");
        vrApi.setViewingDirectionChangeThreshold(this.threshold);
    }

    @Override
    public Object invoke(Object obj) {
        applyTo((VrApi) obj);
        return Unit.INSTANCE;
    }
}
