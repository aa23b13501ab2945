/*
 * Extends ExoPlayer's composite loader by grouping its child loaders by track type at
 * construction, so buffer start and buffered position can be read per track type, with audio as
 * type 1 and video as type 2. A type with no loaders falls back to the whole composite's value.
 * Disabling the loader makes reevaluateBuffer do nothing.
 */
package com.bitmovin.player.exoplayer.source;

import android.util.SparseArray;

import com.google.android.exoplayer2.source.SequenceableLoader;

import java.util.ArrayList;
import java.util.List;

public final class TrackTypeCompositeLoader extends com.google.android.exoplayer2.source.CompositeSequenceableLoader {
    /**
     * Keyed by LoaderUtilsKt.trackTypeOf, with loaders of unknown type grouped under -1; filled
     * once in the constructor and never changed afterwards.
     */
    private final SparseArray<List<SequenceableLoader>> decoderLoadersByTrackType;
    private boolean enabled;

    public TrackTypeCompositeLoader(SequenceableLoader[] loaders) {
        super(loaders);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(loaders, "loaders");
        this.decoderLoadersByTrackType = new SparseArray<>();
        this.enabled = true;
        this.groupLoadersByTrackType();
    }

    private final void groupLoadersByTrackType() {
        for (SequenceableLoader it : this.loaders) {
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(it, "it");
            int trackType = LoaderUtilsKt.trackTypeOf(it);
            List<SequenceableLoader> loadersForTrackType = this.decoderLoadersByTrackType.get(trackType);
            // The first loader of a type creates its list; for a key that already has a list, put
            // stores the same list again.
            if (loadersForTrackType == null) {
                loadersForTrackType = new ArrayList<>();
            }
            loadersForTrackType.add(it);
            this.decoderLoadersByTrackType.put(trackType, loadersForTrackType);
        }
    }

    @Override // com.google.android.exoplayer2.source.CompositeSequenceableLoader
    public void reevaluateBuffer(long positionUs) {
        // When disabled, the child loaders are not asked to reevaluate their buffers.
        if (!this.enabled) {
            return;
        }
        super.reevaluateBuffer(positionUs);
    }

    /**
     * Returns the latest start among all loaders.
     */
    public final long getBufferStartPositionUs() {
        return LoaderUtilsKt.maxBufferStartPositionUs(java.util.Arrays.asList(this.loaders), Long.MIN_VALUE);
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    public final long getTrackBufferStartPositionUs(int trackType) {
        List<SequenceableLoader> loaders = this.decoderLoadersByTrackType.get(trackType);
        // No loader of this type: for example, type 3 with only audio and video loaders returns
        // the start over all loaders.
        if (loaders == null) {
            return this.getBufferStartPositionUs();
        }
        return LoaderUtilsKt.maxBufferStartPositionUs(loaders, Long.MIN_VALUE);
    }

    public final long getTrackBufferedPositionUs(int trackType) {
        List<SequenceableLoader> loaders = this.decoderLoadersByTrackType.get(trackType);
        if (loaders == null) {
            return this.getBufferedPositionUs();
        }
        // Long.MAX_VALUE is the initial value, so a single loader at 4_000_000 gives 4_000_000,
        // and loaders all at end of source give Long.MIN_VALUE.
        return LoaderUtilsKt.minBufferedPositionUs(loaders, Long.MAX_VALUE);
    }

    public final long getAudioBufferStartPositionUs() {
        return this.getTrackBufferStartPositionUs(1);
    }

    public final long getVideoBufferStartPositionUs() {
        return this.getTrackBufferStartPositionUs(2);
    }

    public final long getAudioBufferedPositionUs() {
        return this.getTrackBufferedPositionUs(1);
    }

    public final long getVideoBufferedPositionUs() {
        return this.getTrackBufferedPositionUs(2);
    }
}
