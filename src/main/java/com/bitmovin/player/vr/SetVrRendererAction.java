/*
 * Holds a VrRenderer, which may be null, and installs it through setVrRenderer on each VrApi the
 * dispatcher invokes it with, remote first if present and then local.
 */
package com.bitmovin.player.vr;

import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.api.vr.VrRenderer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SetVrRendererAction extends Lambda implements Function1 {
    final VrRenderer renderer;

    SetVrRendererAction(VrRenderer vrRenderer) {
        super(1);
        this.renderer = vrRenderer;
    }

    public final void applyTo(VrApi vrApi) {
        Intrinsics.checkNotNullParameter(vrApi, "it");
        vrApi.setVrRenderer(this.renderer);
    }

    @Override
    public Object invoke(Object obj) {
        applyTo((VrApi) obj);
        return Unit.INSTANCE;
    }
}
