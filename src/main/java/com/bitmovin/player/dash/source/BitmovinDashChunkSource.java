package com.bitmovin.player.dash.source;

import c.b.b.b.c2.j;
import c.b.b.b.m0;

import com.bitmovin.player.preprocess.HttpDataSourceFactory;
import com.bitmovin.player.exoplayer.source.RequestTypeMapper;
import com.google.android.exoplayer2.source.dash.i_2;
import com.google.android.exoplayer2.source.dash.k;
import com.google.android.exoplayer2.upstream.h0;
import com.google.android.exoplayer2.upstream.o;

import e.y.d.h_2;
import e.y.d.m;

import java.util.List;

/**
 * DASH chunk source that can replace the parent's representation holders with
 * DashRepresentationHolder instances, which keep segment numbers continuous across manifest
 * refreshes and apply availability offsets.
 */
public final class BitmovinDashChunkSource extends i_2 {

    public BitmovinDashChunkSource(h0 manifestLoaderErrorThrower, com.google.android.exoplayer2.source.dash.l.b_2 manifest, int periodIndex, int[] adaptationSetIndices, j trackSelection, int trackType, o dataSource, long elapsedRealtimeOffsetMs, int maxSegmentsPerLoad, boolean enableEventMessageTrack, List<m0> closedCaptionFormats, k.c_2 playerEmsgCallback, boolean createRepresentationHolders) {
        super(manifestLoaderErrorThrower, manifest, periodIndex, adaptationSetIndices, trackSelection, trackType, dataSource, elapsedRealtimeOffsetMs, maxSegmentsPerLoad, enableEventMessageTrack, closedCaptionFormats, playerEmsgCallback);

        m.e(manifestLoaderErrorThrower, "manifestLoaderErrorThrower");
        m.e(manifest, "manifest");
        m.e(adaptationSetIndices, "adaptationSetIndices");
        m.e(trackSelection, "trackSelection");
        m.e(dataSource, "dataSource");
        m.e(closedCaptionFormats, "closedCaptionFormats");
        // Replace the default holders with this player's representation holders.
        if (createRepresentationHolders) {
            // Holders are built in track-selection order, so holder i belongs to selected track i,
            // mapped through getIndexInTrackGroup to its representation. All holders share the
            // period duration read once here.
            long periodDurationUs = manifest.g(periodIndex);
            int trackSelectionLength = trackSelection.length();
            DashRepresentationHolder[] representationHolders = new DashRepresentationHolder[trackSelectionLength];
            for (int i = 0; i < trackSelectionLength; i++) {
                Object obj = getRepresentations().get(trackSelection.getIndexInTrackGroup(i));
                m.d(obj, "representations[trackSelection.getIndexInTrackGroup(i)]");
                representationHolders[i] = RepresentationHolderKt.toRepresentationHolder((com.google.android.exoplayer2.source.dash.l.i_2) obj, periodDurationUs, trackType, enableEventMessageTrack, closedCaptionFormats, playerEmsgCallback);
            }
            // Assigned only after the loop, so the field never holds a partly filled array.
            this.representationHolders = representationHolders;
        }
    }

    /**
     * Factory that picks a data source per track type and passes maxSegmentsPerLoad and the holder
     * flag to every chunk source it creates.
     */
    public static final class ChunkSourceFactory implements com.google.android.exoplayer2.source.dash.c_2.a {
        private final o.a dataSourceFactory;
        private final int maxSegmentsPerLoad;
        private final boolean createRepresentationHolders;

        public ChunkSourceFactory(o.a dataSourceFactory, int maxSegmentsPerLoad, boolean createRepresentationHolders) {
            m.e(dataSourceFactory, "dataSourceFactory");
            this.dataSourceFactory = dataSourceFactory;
            this.maxSegmentsPerLoad = maxSegmentsPerLoad;
            this.createRepresentationHolders = createRepresentationHolders;
        }

        // Uses the default value for each parameter whose bit is set in the mask.
        public ChunkSourceFactory(o.a dataSourceFactory, int maxSegmentsPerLoad, boolean createRepresentationHolders, int defaultsMask, h_2 marker) {
            // Example: a mask of 6 forces maxSegmentsPerLoad to 1 and createRepresentationHolders
            // to true, whatever was passed. A mask of 0 keeps both arguments. Other bits and the
            // marker are ignored.
            this(dataSourceFactory, (defaultsMask & 2) != 0 ? 1 : maxSegmentsPerLoad, (defaultsMask & 4) != 0 ? true : createRepresentationHolders);
        }

        @Override
        public com.google.android.exoplayer2.source.dash.c_2 createDashChunkSource(h0 manifestLoaderErrorThrower, com.google.android.exoplayer2.source.dash.l.b_2 manifest, int periodIndex, int[] adaptationSetIndices, j trackSelection, int trackType, long elapsedRealtimeOffset, boolean enableEventMessageTrack, List<m0> closedCaptionFormats, k.c_2 playerEmsgCallback, com.google.android.exoplayer2.upstream.m0 transferListener) {
            o dataSource;
            m.e(manifestLoaderErrorThrower, "manifestLoaderErrorThrower");
            m.e(manifest, "manifest");
            m.e(adaptationSetIndices, "adaptationSetIndices");
            m.e(trackSelection, "trackSelection");
            m.e(closedCaptionFormats, "closedCaptionFormats");
            o.a factory = dataSourceFactory;
            // An HttpDataSourceFactory gets a request type mapped from trackType. Any other
            // factory creates a plain data source.
            if (factory instanceof HttpDataSourceFactory) {
                dataSource = ((HttpDataSourceFactory) factory).createDataSourceForType(RequestTypeMapper.toRequestType(trackType));
            } else {
                o created = factory.createDataSource();
                m.d(created, "{\n                    it.createDataSource()\n                }");
                dataSource = created;
            }
            // Each chunk source gets its own data source, so the listener is attached here every
            // time. A null listener leaves the source without one.
            if (transferListener != null) {
                dataSource.addTransferListener(transferListener);
            }
            return new BitmovinDashChunkSource(manifestLoaderErrorThrower, manifest, periodIndex, adaptationSetIndices, trackSelection, trackType, dataSource, elapsedRealtimeOffset, maxSegmentsPerLoad, enableEventMessageTrack, closedCaptionFormats, playerEmsgCallback, this.createRepresentationHolders);
        }
    }
}
