/*
 * Builds a TrackTypeCompositeLoader over the given loaders; CompositeLoaderFactory creates every
 * composite through it.
 */
package com.bitmovin.player.exoplayer.source;

import com.google.android.exoplayer2.source.SequenceableLoader;

public final class CompositeLoaderKt {
    public static final TrackTypeCompositeLoader createCompositeLoader(SequenceableLoader[] loaders) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(loaders, "loaders");
        return new TrackTypeCompositeLoader(loaders);
    }
}
