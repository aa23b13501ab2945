package com.bitmovin.player.offline.download;

import c.b.b.b.a2.x0;
import c.b.b.b.d2.t;
import c.b.b.b.m0;
import c.b.b.b.z1.DownloadHelper;
import c.b.b.b.z1.StreamKey;

import com.bitmovin.player.api.offline.options.OfflineOptionEntry;
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.offline.options.StreamKeyOptionEntry;

import i.c.Logger;
import i.c.LoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class OfflineOptionsKt {

    /**
     * Messages are logged under the OfflineDownloadHandler class.
     */
    private static final Logger logger = LoggerFactory.i(OfflineDownloadHandler.class);

    public static final int getTrackType(m0 format) {
        return resolveTrackType(format);
    }

    public static final StreamKey findStreamKey(DownloadHelper downloadHelper, int periodIndex, x0 trackGroup, int trackIndex) {
        return resolveStreamKey(downloadHelper, periodIndex, trackGroup, trackIndex);
    }

    public static final Logger getLogger() {
        return logger;
    }

    public static final List getStreamKeys(List list, OfflineOptionEntryAction action) {
        return selectKeysByAction(list, action);
    }

    private static final int resolveTrackType(m0 format) {
        // The first field decides the type when present. Otherwise, both other fields set gives 2,
        // and -1 means unresolved.
        if (format.q != null) {
            return t.j(format.q);
        }
        if (format.v != -1 && format.w != -1) {
            return 2;
        }
        return -1;
    }

    private static final StreamKey resolveStreamKey(DownloadHelper downloadHelper, int periodIndex, x0 trackGroup, int trackIndex) {
        // Renderers are tried in order, and the first one whose groups contain the track group is
        // used.
        int rendererCount = downloadHelper.m(periodIndex).c();
        if (rendererCount > 0) {
            int i = 0;
            while (true) {
                int rendererIndex = i;
                i++;
                int groupIndex = downloadHelper.m(periodIndex).e(rendererIndex).c(trackGroup);
                // -1 means this renderer lacks the group. After the last renderer, control falls
                // through to the warning and null.
                if (groupIndex == -1) {
                    if (i >= rendererCount) {
                        break;
                    }
                } else {
                    // Select only the requested track, then take its key from the resulting download request
                    downloadHelper.f(periodIndex);
                    downloadHelper.d(periodIndex, rendererIndex, c.b.b.b.c2.f_2.d_2.m,
                            e.t.l.b(new c.b.b.b.c2.f_2.f_3(groupIndex, trackIndex)));
                    // Only the first key whose period index matches is returned; if none matches,
                    // the result is null.
                    Iterable streamKeys = downloadHelper.l(null).i;
                    StreamKey found = null;
                    for (Object streamKey : streamKeys) {
                        if (((StreamKey) streamKey).periodIndex == periodIndex) {
                            found = (StreamKey) streamKey;
                            break;
                        }
                    }
                    return found;
                }
            }
        }
        logger.h("Unable to retrieve valid stream key for " + trackGroup.a(trackIndex) + '.');
        return null;
    }

    /**
     * Keeps entries whose action equals the requested one, so null actions never match. Every kept
     * entry must be a StreamKeyOptionEntry, or the cast below throws.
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
        Collection streamKeys = new ArrayList(e.t.l.o(selectedStreams, 10));
        Iterator it2 = selectedStreams.iterator();
        while (it2.hasNext()) {
            streamKeys.add(((StreamKeyOptionEntry) it2.next()).getStreamKey());
        }
        return e.t.l.X(streamKeys);
    }
}
