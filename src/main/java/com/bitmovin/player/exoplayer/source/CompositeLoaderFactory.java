/*
 * Creates the composite loaders that media periods use, always as a TrackTypeCompositeLoader whose
 * enabled flag this factory sets, and keeps the most recently created one for later queries.
 */
package com.bitmovin.player.exoplayer.source;

import com.google.android.exoplayer2.source.SequenceableLoader;

public class CompositeLoaderFactory implements com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory {
    /**
     * Null until createCompositeSequenceableLoader first runs; each call replaces it.
     */
    private TrackTypeCompositeLoader compositeLoader;
    private boolean enabled;

    public CompositeLoaderFactory() {
        // Mask bit 1 replaces the false argument with true, so the no-argument constructor yields
        // enabled set to true.
        this(false, 1, null);
    }

    public CompositeLoaderFactory(boolean enabled) {
        this.enabled = enabled;
    }

    public CompositeLoaderFactory(boolean z, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? true : z);
    }

    public final TrackTypeCompositeLoader getCompositeLoader() {
        return this.compositeLoader;
    }

    @Override
    public SequenceableLoader createCompositeSequenceableLoader(SequenceableLoader... loaders) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(loaders, "loaders");
        TrackTypeCompositeLoader loader = CompositeLoaderKt.createCompositeLoader(loaders);
        loader.setEnabled(this.enabled);
        this.compositeLoader = loader;
        return loader;
    }
}
