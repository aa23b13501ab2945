/*
 * Static helpers for DrmDownloadTask and TrackFormatResolver: a shared logger, a factory for the
 * task, null-tolerant access to the halves of an android Pair, and lookups that pick a Format or a
 * DASH representation out of a prepared DownloadHelper, a DASH manifest or a Smooth Streaming
 * manifest. The DownloadHelper and Smooth searches follow one rule. They walk the formats in order
 * and return the first whose drmInitData is non-null, or null if none has it. The DASH lookups
 * instead address entries directly by stream key indices.
 */
package com.bitmovin.player.offline.service;

import android.util.Pair;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.offline.DownloadHelper;

import com.bitmovin.player.offline.OfflineContent;

import kotlin.collections.IntIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class OfflineSourceUtils {
    /**
     * Named after DrmDownloadTask, so output from these helpers and from TrackFormatResolver
     * appears under that class.
     */
    private static final org.slf4j.Logger logger;

    static {
        org.slf4j.Logger createdLogger = org.slf4j.LoggerFactory.getLogger(DrmDownloadTask.class);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(createdLogger, "getLogger(T::class.java)");
        logger = createdLogger;
    }

    public static final org.slf4j.Logger getLogger() {
        return logger;
    }

    // checkTrackStates keeps its default value (true)
    public static final DrmDownloadTask createDrmDownloadTask(OfflineContent offlineContent, String userAgent, List<? extends StreamKey> streamKeys) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(offlineContent, "offlineContent");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(userAgent, "userAgent");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(streamKeys, "streamKeys");
        // Bit 8 is clear, so the non-null streamKeys list is passed through unchanged.
        return new DrmDownloadTask(offlineContent, userAgent, false, streamKeys, 4, null);
    }

    /**
     * Returns null for a null pair, so a missing license-duration pair reads as two nulls in
     * DrmDownloadTask.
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
     * Searches periods in order, the groups within each period in order, and the tracks within
     * each group in order; the first Format with DRM init data wins. Every period is still scanned
     * after a match, and a helper with zero periods yields null.
     */
    private static final Format getFirstFormatFromTracks(DownloadHelper preparedHelper) {
        ArrayList<Format> arrayList = new ArrayList<>();
        Iterator it = kotlin.ranges.RangesKt.until(0, preparedHelper.getPeriodCount()).iterator();
        while (it.hasNext()) {
            TrackGroupArray trackGroups = preparedHelper.getTrackGroups(((IntIterator) it).nextInt());
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(trackGroups, "getTrackGroups(it)");
            Format findFirstFormatInTrackGroups = findFirstFormatInTrackGroups(trackGroups);
            if (findFirstFormatInTrackGroups != null) {
                arrayList.add(findFirstFormatInTrackGroups);
            }
        }
        return (Format) kotlin.collections.CollectionsKt.firstOrNull(arrayList);
    }

    /**
     * Applies the same first-match rule across the groups of one period and yields null if no
     * group has a DRM format.
     */
    private static final Format findFirstFormatInTrackGroups(TrackGroupArray trackGroupArray) {
        ArrayList<Format> arrayList = new ArrayList<>();
        Iterator it = kotlin.ranges.RangesKt.until(0, trackGroupArray.length).iterator();
        while (it.hasNext()) {
            TrackGroup trackGroup = trackGroupArray.get(((IntIterator) it).nextInt());
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(trackGroup, "get(it)");
            Format findFirstFormatInGroup = findFirstFormatInGroup(trackGroup);
            if (findFirstFormatInGroup != null) {
                arrayList.add(findFirstFormatInGroup);
            }
        }
        return (Format) kotlin.collections.CollectionsKt.firstOrNull(arrayList);
    }

    /**
     * Returns the first track format with non-null drmInitData, or null once the last track has
     * been checked.
     */
    private static final Format findFirstFormatInGroup(TrackGroup trackGroup) {
        Iterator it = kotlin.ranges.RangesKt.until(0, trackGroup.length).iterator();
        while (true) {
            if (!it.hasNext()) {
                return null;
            }
            int nextInt = ((Number) it.next()).intValue();
            if (trackGroup.getFormat(nextInt).drmInitData != null) {
                return trackGroup.getFormat(nextInt);
            }
        }
    }

    public static final int getAdaptationSetId(com.google.android.exoplayer2.source.dash.manifest.DashManifest dashManifest, StreamKey streamKey) {
        return getAdaptationSetIdOf(dashManifest, streamKey);
    }

    /**
     * Returns the adaptation set's type field, which is the track type DashUtil.loadSampleFormat
     * takes, not its id. The indices come from the stream key, and out-of-range values throw.
     */
    private static final int getAdaptationSetIdOf(com.google.android.exoplayer2.source.dash.manifest.DashManifest dashManifest, StreamKey streamKey) {
        return dashManifest.getPeriod(streamKey.periodIndex).adaptationSets.get(streamKey.groupIndex).type;
    }

    public static final Format getSmoothFormat(com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest ssManifest) {
        return getFirstSmoothFormat(ssManifest);
    }

    /**
     * Flattens the formats of every stream element in manifest order and returns the first with
     * DRM init data, or null. For example, an audio element with [a1] and a video element with
     * [v1, v2] are searched as a1, v1, v2.
     */
    private static final Format getFirstSmoothFormat(com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest ssManifest) {
        Object obj;
        com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest.StreamElement[] streamElements = ssManifest.streamElements;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(streamElements, "streamElements");
        ArrayList arrayList = new ArrayList();
        for (com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest.StreamElement it : streamElements) {
            Format[] formats = it.formats;
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(formats, "it.formats");
            kotlin.collections.CollectionsKt.addAll(arrayList, kotlin.collections.ArraysKt.toList(formats));
        }
        Iterator it2 = arrayList.iterator();
        while (true) {
            if (!it2.hasNext()) {
                obj = null;
                break;
            }
            obj = it2.next();
            if (((Format) obj).drmInitData != null) {
                break;
            }
        }
        return (Format) obj;
    }

    public static final com.google.android.exoplayer2.source.dash.manifest.Representation getSelectedRepresentation(com.google.android.exoplayer2.source.dash.manifest.DashManifest dashManifest, StreamKey streamKey) {
        return getRepresentation(dashManifest, streamKey);
    }

    /**
     * Picks the period, adaptation set and representation using the key's periodIndex, groupIndex
     * and trackIndex; any index out of range throws.
     */
    private static final com.google.android.exoplayer2.source.dash.manifest.Representation getRepresentation(com.google.android.exoplayer2.source.dash.manifest.DashManifest dashManifest, StreamKey streamKey) {
        Object representation = dashManifest.getPeriod(streamKey.periodIndex).adaptationSets.get(streamKey.groupIndex).representations.get(streamKey.trackIndex);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(representation, "getPeriod(streamKey.periodIndex).adaptationSets[streamKey.groupIndex].representations[streamKey.trackIndex]");
        return (com.google.android.exoplayer2.source.dash.manifest.Representation) representation;
    }

    private static final <F, S> S secondOf(Pair<F, S> pair) {
        if (pair == null) {
            return null;
        }
        return pair.second;
    }

    /**
     * Expects a helper that has finished preparing, since it reads the period count and track
     * groups directly.
     */
    public static final Format getFormatFromHelper(DownloadHelper preparedHelper) {
        return getFirstFormatFromTracks(preparedHelper);
    }
}
