/*
 * Handles download of progressive MP4 content as a single video stream addressed by StreamKey(0,
 * 0, 0). To the superclass's track ids and requests it adds the MP4 stream id when the requested
 * video action is Delete, and an MP4 DownloadRequest when it is Download. applyDownloadChange
 * advances currentState as downloads report progress, and getOptions turns that state into a
 * placeholder option with a thumbnail entry. startTracking and cancelDownload reset the state;
 * onTrackStatesLoaded restores it from stored track states.
 */
package com.bitmovin.player.offline.state.handler;

import android.content.Context;

import com.google.android.exoplayer2.offline.DownloadHelper;

import com.bitmovin.player.api.offline.options.OfflineContentOptions;
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState;
import com.bitmovin.player.offline.download2.DownloadHelperKt;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.download.AbstractOfflineDownloader;
import com.bitmovin.player.offline.download.OfflineDownloadHelpers;
import com.bitmovin.player.offline.options.ThumbnailEntry;
import com.bitmovin.player.offline.persistence.TrackState;
import com.bitmovin.player.util.MimeType;
import com.bitmovin.player.util.ParcelUtil;
import com.bitmovin.player.util.media.MediaUtils;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.upstream.DataSource;

import java.util.ArrayList;
import java.util.List;

public final class ContentOfflineHandler extends AbstractOfflineDownloader {

    /**
     * State of the single MP4 video option; it starts as NotDownloaded and is what getOptions
     * reports.
     */
    private OfflineOptionEntryState currentState = OfflineOptionEntryState.NotDownloaded;

    public ContentOfflineHandler(OfflineContent offlineContent, String userAgent, Context context) throws java.io.IOException {
        // The MP4 mime type given to the superclass is also used later to tell MP4 downloads apart
        // from WebVtt ones.
        super(offlineContent, userAgent, context, MimeType.VideoMimeType.Mp4.getMimeType());
    }

    @Override
    protected DownloadHelper createDownloadHelper(DataSource.Factory dataSourceFactory, Context context) {
        return DownloadHelperKt.createHelper(getUri(), getHandlerThread(), context);
    }

    @Override
    public List<String> getTrackIds(OfflineContentOptions offlineContentOptions) {
        // Copies the superclass ids so the addition below leaves the list it returned unchanged.
        List<String> arrayList = new ArrayList<>(super.getTrackIds(offlineContentOptions));
        OfflineOptionEntryAction action = OfflineDownloadHelpers.getVideoAction(offlineContentOptions);
        if (action == null) {
            return arrayList;
        }
        if (action == OfflineOptionEntryAction.Delete) {
            // Uses the same fixed key as the request built in getStreamSets, so Delete targets the
            // download that Download created.
            arrayList.add(getStreamId(new StreamKey(0, 0, 0)));
        }
        return arrayList;
    }

    @Override
    protected void onTrackStatesLoaded(TrackState[] trackStates) {
        for (TrackState trackState : kotlin.collections.ArraysKt.filterNotNull(trackStates)) {
            if (!this.updateTrackState(trackState)) {
                // When updateTrackState returns false, the track state is taken as the MP4 entry's
                // state and decoded from its version value.
                this.currentState = OfflineDownloadHelpers.stateFromCode(trackState.getVersion());
            }
        }
    }

    @Override
    public List<DownloadRequest> getStreamSets(OfflineContentOptions offlineContentOptions) {
        List<DownloadRequest> streamSets = new ArrayList<>(super.getStreamSets(offlineContentOptions));
        ParcelUtil parcelUtil = ParcelUtil.INSTANCE;
        byte[] marshall = ParcelUtil.marshall(getOfflineContent());
        OfflineOptionEntryAction action = OfflineDownloadHelpers.getVideoAction(offlineContentOptions);
        if (action == null) {
            return streamSets;
        }
        if (action == OfflineOptionEntryAction.Download) {
            DownloadRequest request = new DownloadRequest.Builder(getStreamId(new StreamKey(0, 0, 0)), getUri())
                    .setMimeType(MimeType.VideoMimeType.Mp4.getMimeType())
                    .setData(marshall).build();
            streamSets.add(request);
        }
        return streamSets;
    }

    @Override
    protected void applyDownloadChange(Download download) {
        super.applyDownloadChange(download);
        if (MediaUtils.equalsNullSafe(download.request.mimeType, MimeType.VideoMimeType.Mp4.getMimeType())) {
            // nextState maps the current entry state and the ExoPlayer download state to the new
            // entry state.
            OfflineOptionEntryState nextState = OfflineDownloadHelpers.nextState(this.currentState, download.state);
            boolean stateChanged = nextState != this.currentState;
            this.currentState = nextState;
            this.offlineOptionState = OfflineOptionEntryState.NotDownloaded;
            // Listeners are notified only on an actual change, and not when the download state is
            // 3, which ExoPlayer defines as completed.
            if (stateChanged && download.state != 3) {
                notifyPaused();
            }
        } else if (MediaUtils.equalsNullSafe(download.request.mimeType, MimeType.TextMimeType.WebVtt.getMimeType()) && updateState(download) && download.state != 3) {
            notifyPaused();
        }
    }

    @Override
    protected void cancelDownload(Download download) {
        // The superclass cancellation runs first; an MP4 cancellation then resets both states to
        // NotDownloaded.
        super.cancelDownload(download);
        if (MediaUtils.equalsNullSafe(download.request.mimeType, MimeType.VideoMimeType.Mp4.getMimeType())) {
            this.currentState = OfflineOptionEntryState.NotDownloaded;
            this.offlineOptionState = OfflineOptionEntryState.NotDownloaded;
        } else if (MediaUtils.equalsNullSafe(download.request.mimeType, MimeType.TextMimeType.WebVtt.getMimeType())) {
            this.hasStateChanged();
        }
    }

    @Override
    public OfflineContentOptions getOptions() {
        // Until getScope returns true the handler is not prepared, and getOptions throws
        // IllegalStateException.
        if (getScope()) {
            ThumbnailEntry thumbnailOption = createThumbnailOption();
            return OfflineDownloadHelpers.createPlaceholderOption(this.currentState, thumbnailOption);
        }
        throw new IllegalStateException("DownloadHandler not prepared".toString());
    }

    @Override
    protected void startTracking() {
        // Discards any earlier MP4 state until download changes or loaded track states set it
        // again.
        this.currentState = OfflineOptionEntryState.NotDownloaded;
    }
}
