package com.bitmovin.player.di;

import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.vr.DefaultVrApi;

import e.y.c.p;

/**
 * Registered under PlaybackQualifier. It resolves nothing, so building it never pulls in cast
 * components.
 */
final class DefaultVrApiFactory extends e.y.d.n<VrApi> implements p<i.b.b.k.a, i.b.b.h.a, VrApi> {
    public static final DefaultVrApiFactory INSTANCE = new DefaultVrApiFactory();

    DefaultVrApiFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final VrApi invoke(i.b.b.k.a $this$single, i.b.b.h.a it) {
        e.y.d.m.e($this$single, "$this$single");
        e.y.d.m.e(it, "it");
        return new DefaultVrApi();
    }
}
