package com.bitmovin.player.dash.source;

import c.b.b.b.a2.b1.h_2;
import c.b.b.b.a2.h0;
import c.b.b.b.a2.r;
import c.b.b.b.a2.x0;
import c.b.b.b.c2.j;
import c.b.b.b.v1.w;
import c.b.b.b.v1.y;

import com.bitmovin.player.dash.stream.RetryingSampleStream;
import com.google.android.exoplayer2.source.dash.k;
import com.google.android.exoplayer2.upstream.f0;
import com.google.android.exoplayer2.upstream.m0;

import java.util.ArrayList;
import java.util.List;

/**
 * DASH media period whose sample streams are RetryingSampleStream instances, so chunk loads keep
 * retrying while the connection is lost.
 */
public class DashMediaPeriod extends com.google.android.exoplayer2.source.dash.e_2 {

    public DashMediaPeriod(int id, com.google.android.exoplayer2.source.dash.l.b_2 manifest, int periodIndex, com.google.android.exoplayer2.source.dash.c_2.a chunkSourceFactory, m0 transferListener, y drmSessionManager, w.a drmEventDispatcher, f0 loadErrorHandlingPolicy, h0.a mediaSourceEventDispatcher, long elapsedRealtimeOffsetMs, com.google.android.exoplayer2.upstream.h0 manifestLoaderErrorThrower, com.google.android.exoplayer2.upstream.f_2 allocator, r compositeSequenceableLoaderFactory, k.b_2 playerEmsgCallback) {
        super(id, manifest, periodIndex, chunkSourceFactory, transferListener, drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy, mediaSourceEventDispatcher, elapsedRealtimeOffsetMs, manifestLoaderErrorThrower, allocator, compositeSequenceableLoaderFactory, playerEmsgCallback);
    }

    @Override
    protected h_2<com.google.android.exoplayer2.source.dash.c_2> buildSampleStream(com.google.android.exoplayer2.source.dash.e_2.a selection, j trackSelection, long positionUs) {
        k.c_2 playerEmsgCallback;
        boolean enableEventMessageTrack = selection.f != -1;
        x0 embeddedTrackGroup = null;
        int embeddedTrackCount = 0;
        if (enableEventMessageTrack) {
            embeddedTrackGroup = this.trackGroups.a(selection.f);
            embeddedTrackCount = 1;
        }
        x0 embeddedClosedCaptionTrackGroup = null;
        if (selection.g != -1) {
            embeddedClosedCaptionTrackGroup = this.trackGroups.a(selection.g);
            embeddedTrackCount += embeddedClosedCaptionTrackGroup.f;
        }
        c.b.b.b.m0[] embeddedTrackFormats = new c.b.b.b.m0[embeddedTrackCount];
        int[] embeddedTrackTypes = new int[embeddedTrackCount];
        // Despite its name, this is the next free slot in the embedded arrays. It starts at 1 when
        // slot 0 holds the event message track.
        int primaryTrackGroupIndex = 0;
        if (enableEventMessageTrack) {
            embeddedTrackFormats[0] = embeddedTrackGroup.a(0);
            embeddedTrackTypes[0] = 4;
            primaryTrackGroupIndex = 1;
        }
        List<c.b.b.b.m0> closedCaptionFormats = new ArrayList<>();
        if (embeddedClosedCaptionTrackGroup != null) {
            for (int i = 0; i < embeddedClosedCaptionTrackGroup.f; i++) {
                embeddedTrackFormats[primaryTrackGroupIndex] = embeddedClosedCaptionTrackGroup.a(i);
                embeddedTrackTypes[primaryTrackGroupIndex] = 3;
                closedCaptionFormats.add(embeddedTrackFormats[primaryTrackGroupIndex]);
                primaryTrackGroupIndex++;
            }
        }
        // The player callback is used only when manifest.d is set and an event message track
        // exists. Otherwise null is passed to the chunk source and stored for the stream.
        playerEmsgCallback = manifest.d && enableEventMessageTrack ? playerEmsgHandler.k() : null;
        com.google.android.exoplayer2.source.dash.c_2 chunkSource = this.chunkSourceFactory.createDashChunkSource(this.manifestLoaderErrorThrower, this.manifest, this.periodIndex, selection.a, trackSelection, selection.b, this.elapsedRealtimeOffsetMs, enableEventMessageTrack, closedCaptionFormats, playerEmsgCallback, this.transferListener);
        RetryingSampleStream<com.google.android.exoplayer2.source.dash.c_2> stream = new RetryingSampleStream<>(selection.b, embeddedTrackTypes, embeddedTrackFormats, chunkSource, this, this.allocator, positionUs, this.drmSessionManager, this.drmEventDispatcher, this.loadErrorHandlingPolicy, this.mediaSourceEventDispatcher);
        // The map is written under this period's monitor. An entry is added even when the callback
        // is null.
        synchronized (this) {
            trackEmsgHandlerBySampleStream.put(stream, playerEmsgCallback);
        }
        return stream;
    }
}
