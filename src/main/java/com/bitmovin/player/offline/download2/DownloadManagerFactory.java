/*
 * Null-checks all six arguments and builds a BitmovinDownloadManager from them.
 */
package com.bitmovin.player.offline.download2;

import android.content.Context;

import com.google.android.exoplayer2.offline.DownloaderFactory;
import com.google.android.exoplayer2.offline.WritableDownloadIndex;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class DownloadManagerFactory {
    public static final BitmovinDownloadManager createDownloadManager(Context context, WritableDownloadIndex downloadIndex,
            DownloaderFactory downloaderFactory, File downloadStateFile,
            File completedTaskCountFile, File completedTaskWeightFile) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(downloadIndex, "downloadIndex");
        Intrinsics.checkNotNullParameter(downloaderFactory, "downloaderFactory");
        Intrinsics.checkNotNullParameter(downloadStateFile, "downloadStateFile");
        Intrinsics.checkNotNullParameter(completedTaskCountFile, "completedTaskCountFile");
        Intrinsics.checkNotNullParameter(completedTaskWeightFile, "completedTaskWeightFile");

        // Both Companion providers must already be set, because the constructor reads them;
        // otherwise this throws UninitializedPropertyAccessException.
        return new BitmovinDownloadManager(context, downloadIndex, downloaderFactory, downloadStateFile,
                completedTaskCountFile, completedTaskWeightFile);
    }
}
