package com.bitmovin.player.offline.service;

import c.b.b.b.m0;
import c.b.b.b.z1.v;

import com.bitmovin.player.offline.OffThreadDownloadHelper;

/**
 * Used for HLS to pull the first format from a prepared helper. It gives null if preparation does
 * not finish within the 5.0 wait, or if no prepared helper is returned.
 */
final class TrackFormatResolver extends e.y.d.n<m0> implements e.y.c.l<OffThreadDownloadHelper, m0> {
    public static final TrackFormatResolver INSTANCE = new TrackFormatResolver();

    TrackFormatResolver() {
        super(1);
    }

    @Override
    public final m0 invoke(OffThreadDownloadHelper doWithOffThreadDownloadHelper) {
        v preparedHelper;
        m0 formatFromHelper;
        e.y.d.m.e(doWithOffThreadDownloadHelper, "$this$doWithOffThreadDownloadHelper");
        if (doWithOffThreadDownloadHelper.waitUntilPrepared(5.0d)) {
            preparedHelper = doWithOffThreadDownloadHelper.getPreparedHelper();
            formatFromHelper = null;
            if (preparedHelper != null) {
                formatFromHelper = OfflineSourceUtils.getFormatFromHelper(preparedHelper);
            }
        } else {
            OfflineSourceUtils.getLogger().a("Failed to fetch asset data for DRM download");
            formatFromHelper = null;
        }
        return formatFromHelper;
    }
}
