/*
 * Holds an OrientationProvider, which may be null because it is never checked, and applies it
 * through setGyroscopicOrientationProvider to each VrApi it is invoked with. The delegating API
 * sends it to both remote and local players.
 */
package com.bitmovin.player.vr;

import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.api.vr.orientation.OrientationProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SetGyroscopicOrientationProviderAction extends Lambda implements Function1 {
    final OrientationProvider provider;

    SetGyroscopicOrientationProviderAction(OrientationProvider orientationProvider) {
        super(1);
        this.provider = orientationProvider;
    }

    public final void applyTo(VrApi vrApi) {
        Intrinsics.checkNotNullParameter(vrApi, "it");
        vrApi.setGyroscopicOrientationProvider(this.provider);
    }

    @Override
    public Object invoke(Object obj) {
        applyTo((VrApi) obj);
        return Unit.INSTANCE;
    }
}
