package com.bitmovin.player.offline.service;

import android.util.Pair;

import c.b.b.b.a2.x0;
import c.b.b.b.a2.y0;
import c.b.b.b.m0;
import c.b.b.b.z1.i0;
import c.b.b.b.z1.v;

import com.bitmovin.player.offline.OfflineContent;

import e.t.a0;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class OfflineSourceUtils {
    private static final i.c.b_2 logger;

    static {
        // Logs under DrmDownloadTask's class name, so messages from this file appear as that
        // class.
        i.c.b_2 createdLogger = i.c.c_2.i(DrmDownloadTask.class);
        e.y.d.m.d(createdLogger, "getLogger(T::class.java)");
        logger = createdLogger;
    }

    public static final i.c.b_2 getLogger() {
        return logger;
    }

    // checkTrackStates keeps its default value (true)
    public static final DrmDownloadTask createDrmDownloadTask(OfflineContent offlineContent, String userAgent, List<? extends i0> streamKeys) {
        e.y.d.m.e(offlineContent, "offlineContent");
        e.y.d.m.e(userAgent, "userAgent");
        e.y.d.m.e(streamKeys, "streamKeys");
        // The false is overridden by mask 4, so the task always checks track states.
        return new DrmDownloadTask(offlineContent, userAgent, false, streamKeys, 4, null);
    }

    /**
     * A null pair yields null. So a null license duration gives two null durations, and the caller
     * treats null as not unlimited.
     */
    private static final <F, S> F firstOf(Pair<F, S> pair) {
        if (pair == null) {
            return null;
        }
        return pair.first;
    }

    public static final Object getFirst(Pair pair) {
        return firstOf(pair);
    }

    public static final Object getSecond(Pair pair) {
        return secondOf(pair);
    }

    /**
     * Walks indices 0 to n()-1 in order and collects one format per index that has one. Returns
     * the first of these, picked by e.t.l.C, or null when none qualifies.
     */
    private static final m0 getFirstFormatFromTracks(v preparedHelper) {
        ArrayList<m0> arrayList = new ArrayList<>();
        Iterator it = e.c0.f_2.p(0, preparedHelper.n()).iterator();
        while (it.hasNext()) {
            y0 trackGroups = preparedHelper.p(((a0) it).b());
            e.y.d.m.d(trackGroups, "getTrackGroups(it)");
            m0 findFirstFormatInTrackGroups = findFirstFormatInTrackGroups(trackGroups);
            if (findFirstFormatInTrackGroups != null) {
                arrayList.add(findFirstFormatInTrackGroups);
            }
        }
        return (m0) e.t.l.C(arrayList);
    }

    /**
     * Same pattern over the track groups, from index 0 up to g.
     */
    private static final m0 findFirstFormatInTrackGroups(y0 trackGroupArray) {
        ArrayList<m0> arrayList = new ArrayList<>();
        Iterator it = e.c0.f_2.p(0, trackGroupArray.g).iterator();
        while (it.hasNext()) {
            x0 trackGroup = trackGroupArray.a(((a0) it).b());
            e.y.d.m.d(trackGroup, "get(it)");
            m0 findFirstFormatInGroup = findFirstFormatInGroup(trackGroup);
            if (findFirstFormatInGroup != null) {
                arrayList.add(findFirstFormatInGroup);
            }
        }
        return (m0) e.t.l.C(arrayList);
    }

    /**
     * Returns the first track whose t_2 is non-null, or null if no track has it set.
     */
    private static final m0 findFirstFormatInGroup(x0 trackGroup) {
        Iterator it = e.c0.f_2.p(0, trackGroup.f).iterator();
        while (true) {
            if (!it.hasNext()) {
                return null;
            }
            int nextInt = ((Number) it.next()).intValue();
            if (trackGroup.a(nextInt).t_2 != null) {
                return trackGroup.a(nextInt);
            }
        }
    }

    public static final int getAdaptationSetId(com.google.android.exoplayer2.source.dash.l.b_2 dashManifest, i0 streamKey) {
        return getAdaptationSetIdOf(dashManifest, streamKey);
    }

    private static final int getAdaptationSetIdOf(com.google.android.exoplayer2.source.dash.l.b_2 dashManifest, i0 streamKey) {
        // The indexes come straight from the stream key with no bounds check. An out-of-range
        // period or group index fails here.
        return dashManifest.d(streamKey.periodIndex).c.get(streamKey.groupIndex).b;
    }

    public static final m0 getSmoothFormat(com.google.android.exoplayer2.source.smoothstreaming.e.a ssManifest) {
        return getFirstSmoothFormat(ssManifest);
    }

    /**
     * Flattens the formats of every stream element in manifest order. Returns the first with t_2
     * set. An empty manifest or no match gives null.
     */
    private static final m0 getFirstSmoothFormat(com.google.android.exoplayer2.source.smoothstreaming.e.a ssManifest) {
        Object obj;
        com.google.android.exoplayer2.source.smoothstreaming.e.a.b_2[] streamElements = ssManifest.f;
        e.y.d.m.d(streamElements, "streamElements");
        ArrayList arrayList = new ArrayList();
        for (com.google.android.exoplayer2.source.smoothstreaming.e.a.b_2 it : streamElements) {
            m0[] formats = it.j;
            e.y.d.m.d(formats, "it.formats");
            e.t.l.q(arrayList, e.t.f_2.x(formats));
        }
        Iterator it2 = arrayList.iterator();
        while (true) {
            if (!it2.hasNext()) {
                obj = null;
                break;
            }
            obj = it2.next();
            if (((m0) obj).t_2 != null) {
                break;
            }
        }
        return (m0) obj;
    }

    public static final com.google.android.exoplayer2.source.dash.l.i_2 getSelectedRepresentation(com.google.android.exoplayer2.source.dash.l.b_2 dashManifest, i0 streamKey) {
        return getRepresentation(dashManifest, streamKey);
    }

    private static final com.google.android.exoplayer2.source.dash.l.i_2 getRepresentation(com.google.android.exoplayer2.source.dash.l.b_2 dashManifest, i0 streamKey) {
        // Like getAdaptationSetIdOf, plus trackIndex into the representations. There is no bounds
        // check on any of the three indexes.
        Object representation = dashManifest.d(streamKey.periodIndex).c.get(streamKey.groupIndex).c.get(streamKey.trackIndex);
        e.y.d.m.d(representation, "getPeriod(streamKey.periodIndex).adaptationSets[streamKey.groupIndex].representations[streamKey.trackIndex]");
        return (com.google.android.exoplayer2.source.dash.l.i_2) representation;
    }

    private static final <F, S> S secondOf(Pair<F, S> pair) {
        if (pair == null) {
            return null;
        }
        return pair.second;
    }

    public static final m0 getFormatFromHelper(v preparedHelper) {
        return getFirstFormatFromTracks(preparedHelper);
    }
}
