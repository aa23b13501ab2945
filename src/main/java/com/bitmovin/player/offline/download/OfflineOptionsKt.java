/*
 * Helpers that connect offline option entries to ExoPlayer stream keys, by classifying a format's
 * track type, turning a track of a track group into a stream key through a DownloadHelper, and
 * collecting the stream keys of the option entries that carry a given action. The public methods
 * are thin wrappers over private implementations. Both they and resolveStreamKey share one static
 * logger. resolveStreamKey changes the helper's track selection for the period as a side effect,
 * so callers should not count on earlier selections surviving a lookup.
 */
package com.bitmovin.player.offline.download;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.StreamKey;

import com.bitmovin.player.api.offline.options.OfflineOptionEntry;
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.offline.options.StreamKeyOptionEntry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class OfflineOptionsKt {

    private static final Logger logger = LoggerFactory.getLogger(OfflineDownloadHandler.class);

    /**
     * Returns the type from the sample MIME type when there is one, otherwise 2 or -1 depending on
     * the frame dimensions.
     */
    public static final int getTrackType(Format format) {
        return resolveTrackType(format);
    }

    public static final StreamKey findStreamKey(DownloadHelper downloadHelper, int periodIndex, TrackGroup trackGroup, int trackIndex) {
        return resolveStreamKey(downloadHelper, periodIndex, trackGroup, trackIndex);
    }

    public static final Logger getLogger() {
        return logger;
    }

    /**
     * Returns the stream keys of the entries whose action is exactly the given one. Each matching
     * entry must be a StreamKeyOptionEntry.
     */
    public static final List getStreamKeys(List list, OfflineOptionEntryAction action) {
        return selectKeysByAction(list, action);
    }

    private static final int resolveTrackType(Format format) {
        if (format.sampleMimeType != null) {
            return MimeTypes.getTrackType(format.sampleMimeType);
        }
        // Only reached without a MIME type. When both dimensions are set (not -1) the result is 2,
        // and otherwise -1.
        if (format.width != -1 && format.height != -1) {
            return 2;
        }
        return -1;
    }

    /**
     * Finds the first renderer whose track groups contain trackGroup and selects only that track.
     * It then returns the first stream key of the resulting download request that belongs to
     * periodIndex, or null if none does.
     */
    private static final StreamKey resolveStreamKey(DownloadHelper downloadHelper, int periodIndex, TrackGroup trackGroup, int trackIndex) {
        int rendererCount = downloadHelper.getMappedTrackInfo(periodIndex).getRendererCount();
        if (rendererCount > 0) {
            int i = 0;
            // Example with 3 renderers and the group in renderer 1: pass one checks index 0,
            // misses, and continues since i=1<3. Pass two checks index 1 and finds it.
            while (true) {
                int rendererIndex = i;
                i++;
                int groupIndex = downloadHelper.getMappedTrackInfo(periodIndex).getTrackGroups(rendererIndex).indexOf(trackGroup);
                if (groupIndex == -1) {
                    // Ends the search after the last renderer. The code below then logs and
                    // returns null, as it also does when there are no renderers at all.
                    if (i >= rendererCount) {
                        break;
                    }
                } else {
                    // Select only the requested track, then take its key from the resulting download request
                    downloadHelper.clearTrackSelections(periodIndex);
                    downloadHelper.addTrackSelectionForSingleRenderer(periodIndex, rendererIndex, com.google.android.exoplayer2.trackselection.DefaultTrackSelector.Parameters.DEFAULT_WITHOUT_CONTEXT,
                            kotlin.collections.CollectionsKt.listOf(new com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex)));
                    // Prior selections were cleared, so the request's keys come only from this
                    // override.
                    Iterable streamKeys = downloadHelper.getDownloadRequest(null).streamKeys;
                    StreamKey found = null;
                    for (Object streamKey : streamKeys) {
                        if (((StreamKey) streamKey).periodIndex == periodIndex) {
                            found = (StreamKey) streamKey;
                            break;
                        }
                    }
                    // Can be null without logging a warning if no key has a matching period.
                    return found;
                }
            }
        }
        logger.warn("Unable to retrieve valid stream key for " + trackGroup.getFormat(trackIndex) + '.');
        return null;
    }

    /**
     * Keeps input order. An empty list or no match gives an empty mutable list, and entries with a
     * null action never match.
     */
    private static final List<StreamKey> selectKeysByAction(List<? extends OfflineOptionEntry> list, OfflineOptionEntryAction action) {
        List<OfflineOptionEntry> selectedStreams = new ArrayList<>();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            OfflineOptionEntry option = (OfflineOptionEntry) it.next();
            OfflineOptionEntryAction action2 = option.getAction();
            if (action2 != null && action2 == action) {
                selectedStreams.add(option);
            }
        }
        Collection streamKeys = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(selectedStreams, 10));
        Iterator it2 = selectedStreams.iterator();
        while (it2.hasNext()) {
            // Throws ClassCastException if a matching entry is not a StreamKeyOptionEntry.
            streamKeys.add(((StreamKeyOptionEntry) it2.next()).getStreamKey());
        }
        return kotlin.collections.CollectionsKt.toMutableList(streamKeys);
    }
}
