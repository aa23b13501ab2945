package com.bitmovin.player.drm;

import c.b.b.b.v1.s;

import e.y.d.m;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class DrmInitDataKt {
    /**
     * Returns a new list that is never null and is empty when no entry matches.
     */
    public static final List<s.b_2> getInitData(s drmInitData, UUID uuid) {
        return filterInitData(drmInitData, uuid);
    }

    // Keeps the scheme data that matches the given UUID and carries data.
    private static final List<s.b_2> filterInitData(s drmInitData, UUID uuid) {
        int i;
        ArrayList result = new ArrayList();
        int schemeDataCount = drmInitData.i;
        // This guard keeps the do-while loop from reading index 0 when there are no entries.
        if (schemeDataCount > 0) {
            i = 0;
            do {
                int next = i + 1;
                if (drmInitData.g(i).e(uuid) && drmInitData.g(i).j != null) {
                    s.b_2 schemeData = drmInitData.g(i);
                    m.d(schemeData, "this[i]");
                    result.add(schemeData);
                }
                i = next;
            } while (i < schemeDataCount);
        }
        return result;
    }
}
