/*
 * Carries a gyroscope on/off flag and, when invoked as a Kotlin Function1, passes it to
 * setGyroscopeEnabled on the given VrApi.
 */
package com.bitmovin.player.vr;

import com.bitmovin.player.api.vr.VrApi;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SetGyroscopeEnabledAction extends Lambda implements Function1 {
    final boolean enabled;

    SetGyroscopeEnabledAction(boolean enabled) {
        super(1);
        this.enabled = enabled;
    }

    public final void applyTo(VrApi vrApi) {
        Intrinsics.checkNotNullParameter(vrApi, "it");
        vrApi.setGyroscopeEnabled(this.enabled);
    }

    @Override
    public Object invoke(Object obj) {
        // The cast fails for any argument that is not a VrApi; the dispatchers ignore the Unit
        // result.
        applyTo((VrApi) obj);
        return Unit.INSTANCE;
    }
}
