/*
 * Triggers DRM license downloads for offline content when downloads change or finish, and sends
 * their failures to an error callback. configure must be called before any update, because posting
 * uses the IO handler and user agent it stores, and failures call the callback it stores. Each
 * update builds a DrmDownloadTask for the download's stream keys, attaches the shared listener and
 * posts the task on the IO handler. setSkipDrmUpdates turns both entry points into no-ops.
 */
package com.bitmovin.player.offline.service;

import android.os.Build;
import android.os.Handler;

import com.google.android.exoplayer2.drm.DrmSession;

import com.bitmovin.player.api.deficiency.ErrorCode;
import com.bitmovin.player.api.deficiency.OfflineErrorCode;
import com.bitmovin.player.api.deficiency.PlayerErrorCode;
import com.bitmovin.player.api.deficiency.SourceErrorCode;
import com.bitmovin.player.api.deficiency.exception.UnsupportedDrmException;
import com.bitmovin.player.offline.OfflineContent;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.StreamKey;

import java.io.IOException;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class DrmUpdateHandler {

    private final DrmDownloadTask.DownloadCallback downloadListener = new DrmDownloadTask.DownloadCallback() {
        @Override
        public void onError(String contentId, Exception exception) {
            // Maps the exception to an error code plus message arguments. DRM session errors and
            // IOExceptions carry the message, with null turned into an empty string, while
            // unsupported DRM and all other exceptions carry no arguments.
            boolean isDrmException = exception instanceof DrmSession.DrmSessionException;
            Pair<? extends ErrorCode, String[]> errorData;
            if (isDrmException) {
                errorData = new Pair<ErrorCode, String[]>(SourceErrorCode.DrmGeneral, new String[] { exception.getMessage()
                    == null ? "" : exception.getMessage() });
            } else if (exception instanceof IOException) {
                errorData = new Pair<ErrorCode, String[]>(OfflineErrorCode.FileAccessDenied, new String[] { exception.getMessage()
                    == null ? "" : exception.getMessage() });
            } else if (exception instanceof UnsupportedDrmException) {
                errorData = new Pair<ErrorCode, String[]>(SourceErrorCode.DrmUnsupported, new String[] {});
            } else {
                errorData = new Pair<ErrorCode, String[]>(PlayerErrorCode.General, new String[] {});
            }

            Function3<? super String, ? super ErrorCode, ? super String[], Unit> currentErrorCallback =
                errorCallback;
            // If configure was never called, errorCallback is still null and this call throws
            // NullPointerException.
            currentErrorCallback.invoke(
                contentId,
                errorData.component1(),
                errorData.component2()
            );
        }

        @Override
        public void onResult(String contentId, boolean isCancelled) {
            com.google.android.exoplayer2.util.Log.d("Bitmovin", "Finished DRM update for " + contentId);
        }
    };

    private Function3<? super String, ? super ErrorCode, ? super String[], Unit> errorCallback;

    /**
     * When true, onDownloadUpdated and onDownloadCompleted return before posting anything.
     */
    private boolean skipDrmUpdates = false;

    private String userAgent;

    private Handler ioHandler;

    private final void postDrmUpdate(OfflineContent offlineContent, List<? extends StreamKey> streamKeys) {
        // Below API 18, no DRM task is posted at all.
        if (Build.VERSION.SDK_INT < 18) {
            return;
        }

        String str = userAgent;
        DrmDownloadTask drmDownloadTask = OfflineSourceUtils.createDrmDownloadTask(
            offlineContent,
            str,
            streamKeys
        );

        drmDownloadTask.setCallback(downloadListener);
        Handler handler = ioHandler;
        // The task runs on the IO handler's thread, not on the caller's thread.
        handler.post(drmDownloadTask);
    }

    public final void configure(Handler ioHandler, String userAgent, Function3<? super String, ? super ErrorCode, ? super String[], Unit> errorCallback) {
        this.ioHandler = ioHandler;

        this.userAgent = userAgent;

        this.errorCallback = errorCallback;
    }

    public final void onDownloadUpdated(OfflineContent offlineContent, Download download) {
        if (skipDrmUpdates) {
            return;
        }

        // Unlike onDownloadCompleted, this posts an update whatever state the download is in.
        List<StreamKey> streamKeys = download.request.streamKeys;
        postDrmUpdate(offlineContent, streamKeys);
    }

    public final void setSkipDrmUpdates(boolean skipDrmUpdates) {
        this.skipDrmUpdates = skipDrmUpdates;
    }

    public final void onDownloadCompleted(OfflineContent offlineContent, Download download) {
        if (skipDrmUpdates) {
            return;
        }

        int state = download.state;
        // Only downloads in state 3 get a DRM update; a download in state 4, for example, returns
        // here.
        if (state != 3) {
            return;
        }

        List<StreamKey> streamKeys = download.request.streamKeys;
        postDrmUpdate(offlineContent, streamKeys);
    }
}
