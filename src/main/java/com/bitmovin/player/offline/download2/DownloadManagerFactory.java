package com.bitmovin.player.offline.download2;

import android.content.Context;

import c.b.b.b.z1.d0;
import c.b.b.b.z1.j0;

import e.y.d.m;

import java.io.File;

/**
 * The constructor restores the persisted pause state from downloadStateFile, so the returned
 * manager may start paused. All arguments are checked for null first.
 */
public final class DownloadManagerFactory {
    public static final BitmovinDownloadManager createDownloadManager(Context context, j0 downloadIndex,
            d0 downloaderFactory, File downloadStateFile,
            File completedTaskCountFile, File completedTaskWeightFile) {
        m.e(context, "context");
        m.e(downloadIndex, "downloadIndex");
        m.e(downloaderFactory, "downloaderFactory");
        m.e(downloadStateFile, "downloadStateFile");
        m.e(completedTaskCountFile, "completedTaskCountFile");
        m.e(completedTaskWeightFile, "completedTaskWeightFile");

        return new BitmovinDownloadManager(context, downloadIndex, downloaderFactory, downloadStateFile,
                completedTaskCountFile, completedTaskWeightFile);
    }
}
