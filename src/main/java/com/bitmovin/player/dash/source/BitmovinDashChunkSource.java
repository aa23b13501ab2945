/*
 * Builds DASH chunk sources that swap ExoPlayer's default representation holders for
 * DashRepresentationHolder instances and keep each holder linked to the chunk source that owns it.
 * ChunkSourceFactory chooses a data source, attaches the transfer listener and constructs the
 * chunk source with its own segment-per-load and holder settings. When createRepresentationHolders
 * is set, the constructor builds one holder per selected track. After each manifest update and
 * each completed chunk load, the chunkSource link is set again, because the superclass may swap in
 * holder copies that start without it. Holders read the current manifest and period index through
 * that link.
 */
package com.bitmovin.player.dash.source;

import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.Format;

import com.bitmovin.player.preprocess.HttpDataSourceFactory;
import com.bitmovin.player.exoplayer.source.RequestTypeMapper;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.dash.PlayerEmsgHandler;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.DataSource;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class BitmovinDashChunkSource extends DefaultDashChunkSource {

    public BitmovinDashChunkSource(LoaderErrorThrower manifestLoaderErrorThrower, com.google.android.exoplayer2.source.dash.manifest.DashManifest manifest, int periodIndex, int[] adaptationSetIndices, ExoTrackSelection trackSelection, int trackType, DataSource dataSource, long elapsedRealtimeOffsetMs, int maxSegmentsPerLoad, boolean enableEventMessageTrack, List<Format> closedCaptionFormats, PlayerEmsgHandler.PlayerTrackEmsgHandler playerEmsgCallback, boolean createRepresentationHolders) {
        // The superclass builds its own default holders here; the block below overwrites them when
        // custom holders are requested.
        super(com.google.android.exoplayer2.source.chunk.BundledChunkExtractor.FACTORY, manifestLoaderErrorThrower, manifest, periodIndex, adaptationSetIndices, trackSelection, trackType, dataSource, elapsedRealtimeOffsetMs, maxSegmentsPerLoad, enableEventMessageTrack, closedCaptionFormats, playerEmsgCallback);

        Intrinsics.checkNotNullParameter(manifestLoaderErrorThrower, "manifestLoaderErrorThrower");
        Intrinsics.checkNotNullParameter(manifest, "manifest");
        Intrinsics.checkNotNullParameter(adaptationSetIndices, "adaptationSetIndices");
        Intrinsics.checkNotNullParameter(trackSelection, "trackSelection");
        Intrinsics.checkNotNullParameter(dataSource, "dataSource");
        Intrinsics.checkNotNullParameter(closedCaptionFormats, "closedCaptionFormats");
        // Replace the default holders with this player's representation holders.
        if (createRepresentationHolders) {
            // Each holder uses this duration to count segments and time the last segment of the
            // period.
            long periodDurationUs = manifest.getPeriodDurationUs(periodIndex);
            int trackSelectionLength = trackSelection.length();
            // Holder i belongs to selection position i, not to the track's index in its group.
            DashRepresentationHolder[] representationHolders = new DashRepresentationHolder[trackSelectionLength];
            for (int i = 0; i < trackSelectionLength; i++) {
                // Maps a selection position to its representation; if the selection holds group
                // tracks 2 and 5, holder 0 wraps representation 2 and holder 1 wraps
                // representation 5.
                Object obj = getRepresentations().get(trackSelection.getIndexInTrackGroup(i));
                Intrinsics.checkNotNullExpressionValue(obj, "representations[trackSelection.getIndexInTrackGroup(i)]");
                representationHolders[i] = RepresentationHolderKt.toRepresentationHolder((com.google.android.exoplayer2.source.dash.manifest.Representation) obj, periodDurationUs, trackType, enableEventMessageTrack, closedCaptionFormats, playerEmsgCallback);
            }
            // Copied into the superclass's existing array in place, so code holding that array
            // sees the new holders.
            System.arraycopy(representationHolders, 0, this.representationHolders, 0, trackSelectionLength);
            // The new holders have no chunk source yet; without this call they would use the
            // superclass availability logic.
            adoptRepresentationHolders();
        }
    }

    @Override
    public void updateManifest(com.google.android.exoplayer2.source.dash.manifest.DashManifest newManifest, int newPeriodIndex) {
        super.updateManifest(newManifest, newPeriodIndex);
        // A manifest update can replace holders with copies from copyWithNewRepresentation, which
        // carry no chunk source, so the link is set again afterwards.
        adoptRepresentationHolders();
    }

    @Override
    public void onChunkLoadCompleted(com.google.android.exoplayer2.source.chunk.Chunk chunk) {
        super.onChunkLoadCompleted(chunk);
        // A completed chunk can swap a holder for a copyWithNewSegmentIndex copy, which also
        // starts unlinked.
        adoptRepresentationHolders();
    }

    /**
     * Holders copied on manifest or index updates are told again which chunk source's manifest
     * they belong to.
     */
    private void adoptRepresentationHolders() {
        // Default holders, kept when createRepresentationHolders is false, are skipped.
        for (DefaultDashChunkSource.RepresentationHolder holder : representationHolders) {
            if (holder instanceof DashRepresentationHolder) {
                ((DashRepresentationHolder) holder).chunkSource = this;
            }
        }
    }

    public static final class ChunkSourceFactory implements com.google.android.exoplayer2.source.dash.DashChunkSource.Factory {
        private final DataSource.Factory dataSourceFactory;
        private final int maxSegmentsPerLoad;
        private final boolean createRepresentationHolders;

        public ChunkSourceFactory(DataSource.Factory dataSourceFactory, int maxSegmentsPerLoad, boolean createRepresentationHolders) {
            Intrinsics.checkNotNullParameter(dataSourceFactory, "dataSourceFactory");
            this.dataSourceFactory = dataSourceFactory;
            this.maxSegmentsPerLoad = maxSegmentsPerLoad;
            this.createRepresentationHolders = createRepresentationHolders;
        }

        // Uses the default value for each parameter whose bit is set in the mask.
        public ChunkSourceFactory(DataSource.Factory dataSourceFactory, int maxSegmentsPerLoad, boolean createRepresentationHolders, int defaultsMask, DefaultConstructorMarker marker) {
            // Bit 2 of the mask selects the default of 1 segment per load and bit 4 selects true
            // for createRepresentationHolders; a mask of 6 gives (factory, 1, true), while a mask
            // of 0 keeps every passed value.
            this(dataSourceFactory, (defaultsMask & 2) != 0 ? 1 : maxSegmentsPerLoad, (defaultsMask & 4) != 0 ? true : createRepresentationHolders);
        }

        @Override
        public com.google.android.exoplayer2.source.dash.DashChunkSource createDashChunkSource(LoaderErrorThrower manifestLoaderErrorThrower, com.google.android.exoplayer2.source.dash.manifest.DashManifest manifest, int periodIndex, int[] adaptationSetIndices, ExoTrackSelection trackSelection, int trackType, long elapsedRealtimeOffset, boolean enableEventMessageTrack, List<Format> closedCaptionFormats, PlayerEmsgHandler.PlayerTrackEmsgHandler playerEmsgCallback, com.google.android.exoplayer2.upstream.TransferListener transferListener) {
            DataSource dataSource;
            Intrinsics.checkNotNullParameter(manifestLoaderErrorThrower, "manifestLoaderErrorThrower");
            Intrinsics.checkNotNullParameter(manifest, "manifest");
            Intrinsics.checkNotNullParameter(adaptationSetIndices, "adaptationSetIndices");
            Intrinsics.checkNotNullParameter(trackSelection, "trackSelection");
            Intrinsics.checkNotNullParameter(closedCaptionFormats, "closedCaptionFormats");
            DataSource.Factory factory = dataSourceFactory;
            // An HttpDataSourceFactory gets a data source tied to the request type derived from
            // the track type, so requests can be handled per media type.
            if (factory instanceof HttpDataSourceFactory) {
                dataSource = ((HttpDataSourceFactory) factory).createDataSourceForType(RequestTypeMapper.toRequestType(trackType));
            } else {
                DataSource created = factory.createDataSource();
                Intrinsics.checkNotNullExpressionValue(created, "{\n                    it.createDataSource()\n                }");
                dataSource = created;
            }
            // The listener is optional; without one no transfer events are reported for this
            // source.
            if (transferListener != null) {
                dataSource.addTransferListener(transferListener);
            }
            // Only maxSegmentsPerLoad and createRepresentationHolders come from the factory; the
            // other arguments pass straight through.
            return new BitmovinDashChunkSource(manifestLoaderErrorThrower, manifest, periodIndex, adaptationSetIndices, trackSelection, trackType, dataSource, elapsedRealtimeOffset, maxSegmentsPerLoad, enableEventMessageTrack, closedCaptionFormats, playerEmsgCallback, this.createRepresentationHolders);
        }
    }
}
