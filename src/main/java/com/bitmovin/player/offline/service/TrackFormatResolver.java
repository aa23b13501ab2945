/*
 * A singleton callback for DrmDownloadTask's HLS path: it waits for the off-thread download helper
 * to finish preparing and returns the first track format that carries DRM init data, or null.
 */
package com.bitmovin.player.offline.service;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.offline.DownloadHelper;

import com.bitmovin.player.offline.OffThreadDownloadHelper;

final class TrackFormatResolver extends kotlin.jvm.internal.Lambda<Format> implements kotlin.jvm.functions.Function1<OffThreadDownloadHelper, Format> {
    public static final TrackFormatResolver INSTANCE = new TrackFormatResolver();

    TrackFormatResolver() {
        super(1);
    }

    @Override
    public final Format invoke(OffThreadDownloadHelper doWithOffThreadDownloadHelper) {
        DownloadHelper preparedHelper;
        Format formatFromHelper;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(doWithOffThreadDownloadHelper, "$this$doWithOffThreadDownloadHelper");
        // Gives up once the 5.0 limit passed to waitUntilPrepared runs out. A timeout or a missing
        // prepared helper yields null, which makes the license download return false.
        if (doWithOffThreadDownloadHelper.waitUntilPrepared(5.0d)) {
            preparedHelper = doWithOffThreadDownloadHelper.getPreparedHelper();
            formatFromHelper = null;
            if (preparedHelper != null) {
                formatFromHelper = OfflineSourceUtils.getFormatFromHelper(preparedHelper);
            }
        } else {
            OfflineSourceUtils.getLogger().debug("Failed to fetch asset data for DRM download");
            formatFromHelper = null;
        }
        return formatFromHelper;
    }
}
