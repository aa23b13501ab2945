/*
 * Builds HLS media periods whose sample stream wrappers tag media loads with a data type derived
 * from the track type and handle connection errors through CustomHlsSampleStreamWrapper. The
 * constructor only forwards its arguments to HlsMediaPeriod. The override of
 * buildSampleStreamWrapper is the one place that behaves differently. It reads the inherited
 * fields the superclass constructor stored, such as extractorFactory, playlistTracker,
 * timestampAdjusterProvider and allocator. The period passes itself as the callback of every
 * wrapper it builds, so the wrappers report back to this period.
 */
package com.bitmovin.player.hls.source;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;

import com.google.android.exoplayer2.source.hls.HlsChunkSource;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaPeriod;
import com.google.android.exoplayer2.source.hls.HlsSampleStreamWrapper;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.List;
import java.util.Map;

public final class CustomHlsMediaPeriod extends HlsMediaPeriod {
    public CustomHlsMediaPeriod(
        HlsExtractorFactory extractorFactory,
        HlsPlaylistTracker playlistTracker,
        HlsDataSourceFactory dataSourceFactory,
        TransferListener mediaTransferListener,
        DrmSessionManager drmSessionManager,
        DrmSessionEventListener.EventDispatcher drmEventDispatcher,
        LoadErrorHandlingPolicy loadErrorHandlingPolicy,
        MediaSourceEventListener.EventDispatcher eventDispatcher,
        Allocator allocator,
        CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory,
        boolean allowChunklessPreparation,
        int metadataType,
        boolean useSessionKeys
    ) {
        super(
            extractorFactory,
            playlistTracker,
            dataSourceFactory,
            mediaTransferListener,
            drmSessionManager,
            drmEventDispatcher,
            loadErrorHandlingPolicy,
            eventDispatcher,
            allocator,
            compositeSequenceableLoaderFactory,
            allowChunklessPreparation,
            metadataType,
            useSessionKeys
        );
    }

    /**
     * Every wrapper the period creates gets its own chunk source with a wrapped data source
     * factory, and it also gets the connection-error handling of CustomHlsSampleStreamWrapper.
     */
    @Override
    public HlsSampleStreamWrapper buildSampleStreamWrapper(
        int trackType,
        Uri[] playlistUrls,
        Format[] playlistFormats,
        Format muxedAudioFormat,
        List<Format> muxedCaptionFormats,
        Map<String, DrmInitData> overridingDrmInitData,
        long positionUs
    ) {
        // The shared dataSourceFactory is wrapped so that only loads requesting the plain media
        // data type 1 are relabelled by track type. For example, a wrapper for track type 1 turns
        // a type 1 request into 10002 before it reaches dataSourceFactory, while every other data
        // type passes through unchanged.
        HlsChunkSource testChunkSource = new HlsChunkSource(
            extractorFactory,
            playlistTracker,
            playlistUrls,
            playlistFormats,
            // So if we want to determine what the original network request type was we simply have
            // to create a small mapping and use that in this factory.
            new MediaDataTypeDataSourceFactory(MediaDataTypeKt.mapToMediaDataType(trackType), dataSourceFactory),
            mediaTransferListener,
            timestampAdjusterProvider,
            muxedCaptionFormats
        );

        // A new chunk source is built on every call, so two wrappers never share one. Passing this
        // as the callback lets the wrapper report to the period that created it.
        return new CustomHlsSampleStreamWrapper(
            trackType,
            this,
            testChunkSource,
            overridingDrmInitData,
            allocator,
            positionUs,
            muxedAudioFormat,
            drmSessionManager,
            drmEventDispatcher,
            loadErrorHandlingPolicy,
            eventDispatcher,
            metadataType
        );
    }
}
