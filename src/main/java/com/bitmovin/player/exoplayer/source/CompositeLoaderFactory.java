package com.bitmovin.player.exoplayer.source;

import c.b.b.b.a2.s0;

public class CompositeLoaderFactory implements c.b.b.b.a2.r {
    private TrackTypeCompositeLoader compositeLoader;
    private boolean enabled;

    public CompositeLoaderFactory() {
        // Mask bit 1 replaces the passed false with true, so a factory built without arguments is
        // enabled.
        this(false, 1, null);
    }

    public CompositeLoaderFactory(boolean enabled) {
        this.enabled = enabled;
    }

    public CompositeLoaderFactory(boolean z, int mask, e.y.d.h_2 marker) {
        // marker is ignored; only bit 1 of mask matters.
        this((mask & 1) != 0 ? true : z);
    }

    public final TrackTypeCompositeLoader getCompositeLoader() {
        return this.compositeLoader;
    }

    @Override
    public s0 createCompositeSequenceableLoader(s0... loaders) {
        e.y.d.m.e(loaders, "loaders");
        TrackTypeCompositeLoader loader = CompositeLoaderKt.createCompositeLoader(loaders);
        loader.setEnabled(this.enabled);
        this.compositeLoader = loader;
        return loader;
    }
}
