/*
 * Smooth Streaming media period that builds each selected track's sample stream as a
 * RetryingSampleStream in place of the superclass's stream, fed by a chunk source from the
 * configured factory. The constructor passes everything straight to SsMediaPeriod and only then
 * checks its arguments, so a null reaches the superclass before any check here.
 * mediaTransferListener is not checked at all and may be null. buildSampleStream turns the
 * selection into a stream element index and creates the chunk source for it. It then hands the
 * element's track type, plus the period's allocator, DRM, error policy and dispatchers, to the new
 * stream.
 */
package com.bitmovin.player.smoothstreaming;

import com.google.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;

import com.bitmovin.player.dash.stream.RetryingSampleStream;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;

import kotlin.jvm.internal.Intrinsics;

public final class SmoothStreamMediaPeriod extends com.google.android.exoplayer2.source.smoothstreaming.SsMediaPeriod {
    public SmoothStreamMediaPeriod(
            com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest manifest,
            com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource.Factory chunkSourceFactory,
            TransferListener mediaTransferListener,
            CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory,
            DrmSessionManager drmSessionManager,
            DrmSessionEventListener.EventDispatcher drmEventDispatcher,
            LoadErrorHandlingPolicy loadErrorHandlingPolicy,
            MediaSourceEventListener.EventDispatcher eventDispatcher,
            com.google.android.exoplayer2.upstream.LoaderErrorThrower manifestLoaderErrorThrower,
            Allocator allocator) {
        super(manifest, chunkSourceFactory, mediaTransferListener, compositeSequenceableLoaderFactory,
                drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy, eventDispatcher,
                manifestLoaderErrorThrower, allocator);

        Intrinsics.checkNotNullParameter(manifest, "manifest");
        Intrinsics.checkNotNullParameter(chunkSourceFactory, "chunkSourceFactory");
        Intrinsics.checkNotNullParameter(compositeSequenceableLoaderFactory, "compositeSequenceableLoaderFactory");
        Intrinsics.checkNotNullParameter(drmSessionManager, "drmSessionManager");
        Intrinsics.checkNotNullParameter(drmEventDispatcher, "drmEventDispatcher");
        Intrinsics.checkNotNullParameter(loadErrorHandlingPolicy, "loadErrorHandlingPolicy");
        Intrinsics.checkNotNullParameter(eventDispatcher, "mediaSourceEventDispatcher");
        Intrinsics.checkNotNullParameter(manifestLoaderErrorThrower, "manifestLoaderErrorThrower");
        Intrinsics.checkNotNullParameter(allocator, "allocator");
    }

    @Override
    public ChunkSampleStream<com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource> buildSampleStream(
            ExoTrackSelection selection, long positionUs) {
        Intrinsics.checkNotNullParameter(selection, "selection");

        // The position of the selection's group in trackGroups serves as the stream element index,
        // both for the chunk source and for the track type read below, so this relies on
        // trackGroups keeping the order of manifest.streamElements. A group that is not found
        // gives -1, which fails at the latest when streamElements is indexed below.
        int streamElementIndex = trackGroups.indexOf(selection.getTrackGroup());
        com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource chunkSource = chunkSourceFactory.createChunkSource(
                manifestLoaderErrorThrower,
                manifest,
                streamElementIndex,
                selection,
                transferListener
        );
        // A null chunk source from a custom factory fails here rather than inside the stream.
        Intrinsics.checkNotNullExpressionValue(chunkSource, "chunkSourceFactory.createChunkSource(\n" +
                "            manifestLoaderErrorThrower,\n" +
                "            manifest,\n" +
                "            streamElementIndex,\n" +
                "            selection,\n" +
                "            transferListener\n" +
                "        )");

        // Track type of the selected element, the same value SmoothRequestTypes maps to a request
        // type.
        int trackType = manifest.streamElements[streamElementIndex].type;

        // Inherited fields are copied to locals and checked one by one. A missing allocator, DRM
        // manager, dispatcher or policy therefore fails here under its own name instead of later
        // inside the stream.
        Allocator allocator = this.allocator;
        Intrinsics.checkNotNullExpressionValue(allocator, "allocator");

        DrmSessionManager drmSessionManager = this.drmSessionManager;
        Intrinsics.checkNotNullExpressionValue(drmSessionManager, "drmSessionManager");

        DrmSessionEventListener.EventDispatcher drmEventDispatcher = this.drmEventDispatcher;
        Intrinsics.checkNotNullExpressionValue(drmEventDispatcher, "drmEventDispatcher");

        LoadErrorHandlingPolicy loadErrorHandlingPolicy = this.loadErrorHandlingPolicy;
        Intrinsics.checkNotNullExpressionValue(loadErrorHandlingPolicy, "loadErrorHandlingPolicy");

        MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher = this.mediaSourceEventDispatcher;
        Intrinsics.checkNotNullExpressionValue(mediaSourceEventDispatcher, "mediaSourceEventDispatcher");

        // Built from the chunk source, this period, the requested start position and the checked
        // fields; the returned stream stands in for the one SsMediaPeriod would have built for
        // this selection.
        return new RetryingSampleStream<com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource>(
                trackType,
                null,
                null,
                chunkSource,
                this,
                allocator,
                positionUs,
                drmSessionManager,
                drmEventDispatcher,
                loadErrorHandlingPolicy,
                mediaSourceEventDispatcher);
    }
}
