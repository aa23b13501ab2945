/*
 * Extracts from a DrmInitData the scheme-data entries that match one DRM scheme UUID and carry a
 * payload. The matches are returned as a new list in their original index order. getInitData is
 * the public entry point and delegates to filterInitData.
 */
package com.bitmovin.player.drm;

import com.google.android.exoplayer2.drm.DrmInitData;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class DrmInitDataKt {
    public static final List<DrmInitData.SchemeData> getInitData(DrmInitData drmInitData, UUID uuid) {
        return filterInitData(drmInitData, uuid);
    }

    // Keeps the scheme data that matches the given UUID and carries data.
    private static final List<DrmInitData.SchemeData> filterInitData(DrmInitData drmInitData, UUID uuid) {
        int i;
        ArrayList result = new ArrayList();
        int schemeDataCount = drmInitData.schemeDataCount;
        // The guard skips the do-while loop when the count is zero, so an empty DrmInitData yields
        // an empty list rather than reading index 0.
        if (schemeDataCount > 0) {
            i = 0;
            do {
                int next = i + 1;
                // Both conditions must hold, so an entry with a matching UUID but a null payload
                // is left out.
                if (drmInitData.get(i).matches(uuid) && drmInitData.get(i).data != null) {
                    DrmInitData.SchemeData schemeData = drmInitData.get(i);
                    Intrinsics.checkNotNullExpressionValue(schemeData, "this[i]");
                    result.add(schemeData);
                }
                i = next;
            } while (i < schemeDataCount);
        }
        return result;
    }
}
