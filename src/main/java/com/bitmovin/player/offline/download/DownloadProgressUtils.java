/*
 * Static helpers for download progress. They give a per-download weight that
 * DownloadProgressTracker uses to average progress, plus factories for the tracker and for the
 * Handler and HandlerThread it uses.
 */
package com.bitmovin.player.offline.download;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.bitmovin.player.offline.download2.BitmovinDownloadManager;
import com.bitmovin.player.offline.OfflineTrackSelection;
import com.bitmovin.player.util.MimeType.TextMimeType;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.StreamKey;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadProgressUtils {

    /**
     * The weight is chosen in this order. A WebVTT mime type gives 1. Otherwise, if the first
     * stream key is an OfflineTrackSelection, its track type maps 2 to 10, 1 to 4 and 3 to 1.
     * Anything else, including an empty streamKeys list or another track type, gives 5. Example: a
     * WebVTT request weighs 1 whatever its stream keys.
     */
    public static final int getDownloadWeight(Download download) {
        Intrinsics.checkNotNullParameter(download, "<this>");

        final int TEXT_TRACK_WEIGHT = 1;
        final int DEFAULT_WEIGHT = 5;

        if (Intrinsics.areEqual(download.request.mimeType, TextMimeType.WebVtt.getMimeType())) {
            return TEXT_TRACK_WEIGHT;
        }

        List<StreamKey> streamKeys = download.request.streamKeys;
        Intrinsics.checkNotNullExpressionValue(streamKeys, "this.request.streamKeys");
        Object firstStreamKey = CollectionsKt.firstOrNull(streamKeys);
        Integer result = null;
        // Only the first stream key decides the weight; later keys of other track types are
        // ignored.
        if (firstStreamKey instanceof OfflineTrackSelection) {
            OfflineTrackSelection offlineTrackSelection = (OfflineTrackSelection) firstStreamKey;
            switch (offlineTrackSelection.getTrackType()) {
                case 2:
                    result = 10;
                    break;
                case 1:
                    result = 4;
                    break;
                case 3:
                    result = TEXT_TRACK_WEIGHT;
                    break;
            }

        }

        return result != null ? result : DEFAULT_WEIGHT;
    }

    public static final Handler createHandler(Looper looper) {
        Intrinsics.checkNotNullParameter(looper, "looper");

        return new Handler(looper);
    }

    public static final HandlerThread createHandlerThread(String name) {
        Intrinsics.checkNotNullParameter(name, "name");

        return new HandlerThread(name);
    }

    /**
     * updateInterval becomes the tracker's updateIntervalMs, the delay between scheduled progress
     * updates while tracking.
     */
    public static final DownloadProgressTracker createProgressTracker(BitmovinDownloadManager downloadManager, long updateInterval) {
        Intrinsics.checkNotNullParameter(downloadManager, "downloadManager");

        return new DownloadProgressTracker(downloadManager, updateInterval);
    }
}
