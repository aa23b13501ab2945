/*
 * Carries a direction-change event interval as a double and forwards it unchanged to
 * setViewingDirectionChangeEventInterval. No range is enforced, so negative or NaN values pass
 * straight through.
 */
package com.bitmovin.player.vr;

import com.bitmovin.player.api.vr.VrApi;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SetViewingDirectionChangeEventIntervalAction extends Lambda implements Function1 {
    final double interval;

    SetViewingDirectionChangeEventIntervalAction(double interval) {
        super(1);
        this.interval = interval;
    }

    public final void applyTo(VrApi vrApi) {
        Intrinsics.checkNotNullParameter(vrApi, "it");
        vrApi.setViewingDirectionChangeEventInterval(this.interval);
    }

    @Override
    public Object invoke(Object obj) {
        applyTo((VrApi) obj);
        return Unit.INSTANCE;
    }
}
