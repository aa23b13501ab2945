/*
 * Holds an OrientationProvider, which may be null because it is never checked, and applies it
 * through setTouchOrientationProvider to each VrApi it is invoked with. The delegating API sends
 * it to remote and local players regardless of casting.
 */
package com.bitmovin.player.vr;

import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.api.vr.orientation.OrientationProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SetTouchOrientationProviderAction extends Lambda implements Function1 {
    final OrientationProvider provider;

    SetTouchOrientationProviderAction(OrientationProvider orientationProvider) {
        super(1);
        this.provider = orientationProvider;
    }

    public final void applyTo(VrApi vrApi) {
        Intrinsics.checkNotNullParameter(vrApi, "it");
        vrApi.setTouchOrientationProvider(this.provider);
    }

    @Override
    public Object invoke(Object obj) {
        applyTo((VrApi) obj);
        return Unit.INSTANCE;
    }
}
