package com.bitmovin.player.exoplayer.source;

import c.b.b.b.a2.s0;

public final class CompositeLoaderKt {
    /**
     * The new loader starts enabled; CompositeLoaderFactory then overrides that with its own flag.
     */
    public static final TrackTypeCompositeLoader createCompositeLoader(s0[] loaders) {
        e.y.d.m.e(loaders, "loaders");
        return new TrackTypeCompositeLoader(loaders);
    }
}
