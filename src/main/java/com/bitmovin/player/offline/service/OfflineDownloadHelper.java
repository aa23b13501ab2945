/*
 * Provides static helpers around ExoPlayer downloads. They restore the OfflineContent stored in a
 * download request and set whether a DrmUpdateHandler skips updates, based on the offline tweaks
 * config. They also query the download manager about stopped and finished downloads. Each public
 * method forwards to one private implementation.
 */
package com.bitmovin.player.offline.service;

import com.bitmovin.player.api.offline.OfflineContentManager;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.util.ParcelUtil;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadManager;

import java.util.Iterator;
import java.util.List;

public final class OfflineDownloadHelper {
    public static final OfflineContent getOfflineContent(Download download) {
        return parseOfflineContent(download);
    }

    public static final void applyDrmSettings(DrmUpdateHandler updateHandler) {
        updateDrmAutoHandling(updateHandler);
    }

    public static final boolean areAllDownloadsStopped(DownloadManager downloadManager) {
        return checkAllDownloadsStopped(downloadManager);
    }

    public static final int countFinishedDownloads(DownloadManager downloadManager) throws java.io.IOException {
        return queryFinishedDownloadCount(downloadManager);
    }

    private static final OfflineContent parseOfflineContent(Download download) {
        ParcelUtil parcelUtil = ParcelUtil.INSTANCE;
        // The request's data bytes hold a parcelled OfflineContent, which is unmarshalled with its
        // CREATOR.
        byte[] data = download.request.data;
        return ParcelUtil.unmarshall(
            data, OfflineContent.CREATOR
        );
    }

    private static final void updateDrmAutoHandling(DrmUpdateHandler updateHandler) {
        DrmUpdateHandler drmUpdateHandler = updateHandler;
        // Skipping is the inverse of the tweak: when automatic license handling is on, updates
        // run.
        boolean skipDrmUpdates = true;
        if (OfflineContentManager.Companion.getOfflineConfig().getTweaksConfig().getShouldAutomaticallyHandleDrmLicenses()) {
            skipDrmUpdates = false;
        }
        drmUpdateHandler.setSkipDrmUpdates(skipDrmUpdates);
    }

    // True if every current download is in state 5.
    private static final boolean checkAllDownloadsStopped(DownloadManager downloadManager) {
        List<Download> currentDownloads = downloadManager.getCurrentDownloads();
        // An empty download list counts as all stopped, so the method returns true.
        boolean allStopped = true;
        if (!currentDownloads.isEmpty()) {
            Iterator<Download> it = currentDownloads.iterator();
            while (true) {
                if (it.hasNext()) {
                    // The loop stops at the first download in any other state.
                    if (it.next().state != 5) {
                        allStopped = false;
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        return allStopped;
    }

    private static final int queryFinishedDownloadCount(DownloadManager downloadManager) throws java.io.IOException {
        // Counts indexed downloads in state 3 or 4; try-with-resources closes the cursor even if
        // getCount throws.
        try (DownloadCursor cursor = downloadManager.getDownloadIndex().getDownloads(3, 4)) {
            return cursor.getCount();
        }
    }
}
