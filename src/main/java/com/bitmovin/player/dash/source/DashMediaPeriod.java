/*
 * Subclass of ExoPlayer's DashMediaPeriod that changes only how a selected track group becomes a
 * sample stream. It lays out the embedded event message and closed caption tracks, creates the
 * chunk source through the period's chunk source factory, and wraps it in a RetryingSampleStream,
 * which retries chunk loads failing on connection errors without counting them. The emsg handler
 * of each stream is recorded so the base period can find it later.
 */
package com.bitmovin.player.dash.source;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.chunk.ChunkSampleStream;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;

import com.bitmovin.player.dash.stream.RetryingSampleStream;
import com.google.android.exoplayer2.source.dash.PlayerEmsgHandler;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.ArrayList;
import java.util.List;

public class DashMediaPeriod extends com.google.android.exoplayer2.source.dash.DashMediaPeriod {

    public DashMediaPeriod(int id, com.google.android.exoplayer2.source.dash.manifest.DashManifest manifest, int periodIndex, com.google.android.exoplayer2.source.dash.DashChunkSource.Factory chunkSourceFactory, TransferListener transferListener, DrmSessionManager drmSessionManager, DrmSessionEventListener.EventDispatcher drmEventDispatcher, LoadErrorHandlingPolicy loadErrorHandlingPolicy, MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher, long elapsedRealtimeOffsetMs, com.google.android.exoplayer2.upstream.LoaderErrorThrower manifestLoaderErrorThrower, com.google.android.exoplayer2.upstream.Allocator allocator, CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory, PlayerEmsgHandler.PlayerEmsgCallback playerEmsgCallback) {
        super(id, manifest, periodIndex, chunkSourceFactory, transferListener, drmSessionManager, drmEventDispatcher, loadErrorHandlingPolicy, mediaSourceEventDispatcher, elapsedRealtimeOffsetMs, manifestLoaderErrorThrower, allocator, compositeSequenceableLoaderFactory, playerEmsgCallback);
    }

    @Override
    public ChunkSampleStream<com.google.android.exoplayer2.source.dash.DashChunkSource> buildSampleStream(com.google.android.exoplayer2.source.dash.DashMediaPeriod.TrackGroupInfo selection, ExoTrackSelection trackSelection, long positionUs) {
        PlayerEmsgHandler.PlayerTrackEmsgHandler playerEmsgCallback;
        // An index of -1 means the group has no embedded event message track.
        boolean enableEventMessageTrack = selection.embeddedEventMessageTrackGroupIndex != -1;
        TrackGroup embeddedTrackGroup = null;
        int embeddedTrackCount = 0;
        if (enableEventMessageTrack) {
            embeddedTrackGroup = this.trackGroups.get(selection.embeddedEventMessageTrackGroupIndex);
            embeddedTrackCount = 1;
        }
        TrackGroup embeddedClosedCaptionTrackGroup = null;
        if (selection.embeddedClosedCaptionTrackGroupIndex != -1) {
            embeddedClosedCaptionTrackGroup = this.trackGroups.get(selection.embeddedClosedCaptionTrackGroupIndex);
            // Each closed caption format takes one slot; an emsg track plus two caption formats
            // gives three embedded slots.
            embeddedTrackCount += embeddedClosedCaptionTrackGroup.length;
        }
        com.google.android.exoplayer2.Format[] embeddedTrackFormats = new com.google.android.exoplayer2.Format[embeddedTrackCount];
        int[] embeddedTrackTypes = new int[embeddedTrackCount];
        // primaryTrackGroupIndex tracks the next free slot in the embedded arrays, starting after
        // the emsg slot when there is one.
        int primaryTrackGroupIndex = 0;
        if (enableEventMessageTrack) {
            embeddedTrackFormats[0] = embeddedTrackGroup.getFormat(0);
            // The emsg track, when present, always takes slot 0.
            embeddedTrackTypes[0] = C.TRACK_TYPE_METADATA;
            primaryTrackGroupIndex = 1;
        }
        List<com.google.android.exoplayer2.Format> closedCaptionFormats = new ArrayList<>();
        if (embeddedClosedCaptionTrackGroup != null) {
            for (int i = 0; i < embeddedClosedCaptionTrackGroup.length; i++) {
                embeddedTrackFormats[primaryTrackGroupIndex] = embeddedClosedCaptionTrackGroup.getFormat(i);
                embeddedTrackTypes[primaryTrackGroupIndex] = 3;
                // Caption formats are also collected for the chunk source so its extractor can
                // output them.
                closedCaptionFormats.add(embeddedTrackFormats[primaryTrackGroupIndex]);
                primaryTrackGroupIndex++;
            }
        }
        // Only dynamic manifests with an emsg track get a player emsg handler; otherwise the
        // stream maps to null.
        playerEmsgCallback = manifest.dynamic && enableEventMessageTrack ? playerEmsgHandler.newPlayerTrackEmsgHandler() : null;
        // The configured factory decides the chunk source type, for example
        // BitmovinDashChunkSource when its factory is set up.
        com.google.android.exoplayer2.source.dash.DashChunkSource chunkSource = this.chunkSourceFactory.createDashChunkSource(this.manifestLoaderErrorThrower, this.manifest, this.periodIndex, selection.adaptationSetIndices, trackSelection, selection.trackType, this.elapsedRealtimeOffsetMs, enableEventMessageTrack, closedCaptionFormats, playerEmsgCallback, this.transferListener);
        RetryingSampleStream<com.google.android.exoplayer2.source.dash.DashChunkSource> stream = new RetryingSampleStream<>(selection.trackType, embeddedTrackTypes, embeddedTrackFormats, chunkSource, this, this.allocator, positionUs, this.drmSessionManager, this.drmEventDispatcher, this.loadErrorHandlingPolicy, this.mediaSourceEventDispatcher);
        // The map update is made under the period's lock, linking the new stream to its handler or
        // to null.
        synchronized (this) {
            trackEmsgHandlerBySampleStream.put(stream, playerEmsgCallback);
        }
        return stream;
    }
}
