package com.bitmovin.player.di;

import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.vr.VrApiImpl;
import com.bitmovin.player.vr.VrRenderer2;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies VrApi as VrApiImpl, which wraps the VrRenderer2 from the scope.
 */
final class VrApiDefinition extends n<VrApi> implements p<i.b.b.k.a, i.b.b.h.a, VrApi> {
    public static final VrApiDefinition INSTANCE = new VrApiDefinition();

    VrApiDefinition() {
        super(2);
    }

    @Override
    public final VrApi invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        // Depends on VrRenderer2, which starts when it is built, so this chain also needs the
        // orientation handler.
        return new VrApiImpl((VrRenderer2) scope.j(a0.b(VrRenderer2.class), null, null));
    }
}
