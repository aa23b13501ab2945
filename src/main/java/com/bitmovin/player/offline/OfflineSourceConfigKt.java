/*
 * Exposes an OfflineSourceConfig's cache directory and track state file as static helpers. Each
 * checks the receiver for null and then returns the config's own getter unchanged.
 */
package com.bitmovin.player.offline;

import com.bitmovin.player.api.offline.OfflineSourceConfig;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class OfflineSourceConfigKt {
    public static final OfflineSourceConfigKt INSTANCE = new OfflineSourceConfigKt();

    private OfflineSourceConfigKt() {
    }

    public static final File getCacheDirectory(OfflineSourceConfig $this$cacheDirectory) {
        Intrinsics.checkNotNullParameter($this$cacheDirectory, "<this>");
        return $this$cacheDirectory.getCacheDirectory();
    }

    public static final File getTrackStateFile(OfflineSourceConfig $this$trackStateFile) {
        Intrinsics.checkNotNullParameter($this$trackStateFile, "<this>");
        return $this$trackStateFile.getTrackStateFile();
    }
}
