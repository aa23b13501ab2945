package com.bitmovin.player.smoothstreaming;

import c.b.b.b.a2.b1.h_2;
import c.b.b.b.a2.h0;
import c.b.b.b.a2.r;
import c.b.b.b.c2.j;
import c.b.b.b.v1.w;
import c.b.b.b.v1.y;

import com.bitmovin.player.dash.stream.RetryingSampleStream;
import com.google.android.exoplayer2.upstream.f0;
import com.google.android.exoplayer2.upstream.f_2;
import com.google.android.exoplayer2.upstream.m0;

import e.y.d.m;

/**
 * Media period that builds RetryingSampleStream instances around its chunk sources.
 */
public final class SmoothStreamMediaPeriod extends com.google.android.exoplayer2.source.smoothstreaming.d_2 {
    public SmoothStreamMediaPeriod(
            com.google.android.exoplayer2.source.smoothstreaming.e.a manifest,
            com.google.android.exoplayer2.source.smoothstreaming.c_2.a chunkSourceFactory,
            m0 mediaTransferListener,
            r compositeSequenceableLoaderFactory,
            y drmSessionManager,
            w.a drmEventDispatcher,
            f0 loadErrorHandlingPolicy,
            h0.a eventDispatcher,
            com.google.android.exoplayer2.upstream.h0 manifestLoaderErrorThrower,
            f_2 allocator) {
        // Java requires super to run first, so the checks below run only after the base
        // constructor has taken the arguments. mediaTransferListener is left unchecked on purpose,
        // because it may be null.
        super(manifest, chunkSourceFactory, mediaTransferListener, compositeSequenceableLoaderFactory,
                drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy, eventDispatcher,
                manifestLoaderErrorThrower, allocator);

        m.e(manifest, "manifest");
        m.e(chunkSourceFactory, "chunkSourceFactory");
        m.e(compositeSequenceableLoaderFactory, "compositeSequenceableLoaderFactory");
        m.e(drmSessionManager, "drmSessionManager");
        m.e(drmEventDispatcher, "drmEventDispatcher");
        m.e(loadErrorHandlingPolicy, "loadErrorHandlingPolicy");
        m.e(eventDispatcher, "mediaSourceEventDispatcher");
        m.e(manifestLoaderErrorThrower, "manifestLoaderErrorThrower");
        m.e(allocator, "allocator");
    }

    @Override
    protected h_2<com.google.android.exoplayer2.source.smoothstreaming.c_2> buildSampleStream(
            j selection, long positionUs) {
        m.e(selection, "selection");

        // The group's index in trackGroups is used directly as the stream element index. This
        // relies on trackGroups being in the same order as manifest.f.
        int streamElementIndex = trackGroups.c(selection.getTrackGroup());
        com.google.android.exoplayer2.source.smoothstreaming.c_2 chunkSource = chunkSourceFactory.createChunkSource(
                manifestLoaderErrorThrower,
                manifest,
                streamElementIndex,
                selection,
                transferListener
        );
        m.d(chunkSource, "chunkSourceFactory.createChunkSource(\n" +
                "            manifestLoaderErrorThrower,\n" +
                "            manifest,\n" +
                "            streamElementIndex,\n" +
                "            selection,\n" +
                "            transferListener\n" +
                "        )");

        // Read from the same stream element the chunk source was created for, so the stream's
        // track type matches its chunks.
        int trackType = manifest.f[streamElementIndex].a;

        f_2 allocator = this.allocator;
        m.d(allocator, "allocator");

        y drmSessionManager = this.drmSessionManager;
        m.d(drmSessionManager, "drmSessionManager");

        w.a drmEventDispatcher = this.drmEventDispatcher;
        m.d(drmEventDispatcher, "drmEventDispatcher");

        f0 loadErrorHandlingPolicy = this.loadErrorHandlingPolicy;
        m.d(loadErrorHandlingPolicy, "loadErrorHandlingPolicy");

        h0.a mediaSourceEventDispatcher = this.mediaSourceEventDispatcher;
        m.d(mediaSourceEventDispatcher, "mediaSourceEventDispatcher");

        // positionUs is where this stream starts loading. The remaining dependencies are this
        // period's current fields, read and checked just above.
        return new RetryingSampleStream<com.google.android.exoplayer2.source.smoothstreaming.c_2>(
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
