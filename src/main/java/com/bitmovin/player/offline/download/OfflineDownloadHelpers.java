/*
 * Static helpers shared by the offline downloaders. They build a Handler on a started
 * HandlerThread, map download-manager state codes to offline option states, and build a
 * placeholder content option. They also form download ids by putting the content path in front of
 * a stream key or a sub-id.
 */
package com.bitmovin.player.offline.download;

import android.os.Handler;
import android.os.HandlerThread;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.StreamKey;

import com.bitmovin.player.api.offline.options.OfflineContentOptions;
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction;
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState;
import com.bitmovin.player.api.offline.options.VideoOfflineOptionEntry;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.OfflineContentFilesKt;
import com.bitmovin.player.offline.options.ContentOptions;
import com.bitmovin.player.offline.options.ContentOptionsImpl;
import com.bitmovin.player.offline.options.ThumbnailEntry;
import com.bitmovin.player.offline.options.VideoOptionEntry;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.UUID;

public final class OfflineDownloadHelpers {
    /**
     * The thread must be started first; an unstarted HandlerThread has no looper.
     */
    public static final Handler createHandler(HandlerThread handlerThread) {
        return new Handler(handlerThread.getLooper());
    }

    public static final OfflineOptionEntryAction getVideoAction(OfflineContentOptions offlineContentOptions) {
        // Reads only the first video option, so an empty video option list throws here.
        return ((VideoOfflineOptionEntry) offlineContentOptions.getVideoOptions().get(0)).getAction();
    }

    public static final OfflineOptionEntryState nextState(OfflineOptionEntryState oldState, int downloadState) {
        OfflineOptionEntryState state = OfflineOptionEntryState.Failed;
        // Failed stays Failed when the next code is QUEUED, so a failed download that is re-queued
        // still reads as Failed. Every other pair maps through stateFromCode, so Failed followed
        // by DOWNLOADING gives Downloading.
        return oldState != state || downloadState != Download.STATE_QUEUED ? stateFromCode(downloadState) : state;
    }

    public static final OfflineOptionEntryState stateFromCode(int state) {
        switch (state) {
            case Download.STATE_COMPLETED:
                return OfflineOptionEntryState.Downloaded;
            case Download.STATE_DOWNLOADING:
                return OfflineOptionEntryState.Downloading;
            case Download.STATE_FAILED:
                return OfflineOptionEntryState.Failed;
            case Download.STATE_REMOVING:
                return OfflineOptionEntryState.Deleting;
            case Download.STATE_RESTARTING:
            // RESTARTING and QUEUED both count as Suspended, and any other code, STATE_STOPPED
            // included, falls to NotDownloaded.
            case Download.STATE_QUEUED:
                return OfflineOptionEntryState.Suspended;
            default:
                return OfflineOptionEntryState.NotDownloaded;
        }
    }

    public static final ContentOptions createPlaceholderOption(OfflineOptionEntryState offlineOptionEntryState, ThumbnailEntry thumbnailEntry) {
        // Each call uses a new random UUID as the entry id, so two placeholders never share an id.
        VideoOptionEntry videoOption = new VideoOptionEntry(UUID.randomUUID().toString(), -1, null, null, null, -1, -1, -1.0f, new StreamKey(0, 0, 0), offlineOptionEntryState);
        // The placeholder has exactly one video entry, no audio or subtitle entries, and the given
        // thumbnail entry.
        return new ContentOptionsImpl(CollectionsKt.listOf(videoOption), CollectionsKt.emptyList(), CollectionsKt.emptyList(), thumbnailEntry);
    }

    public static final String toStreamKeyString(StreamKey i) {
        return formatStreamKey(i);
    }

    public static final String getStreamId(StreamKey streamKey, OfflineContent offlineContent) {
        return prefixWithContentId(formatStreamKey(streamKey), offlineContent);
    }

    public static final String getPrefixedId(String subId, OfflineContent offlineContent) {
        return prefixWithContentId(subId, offlineContent);
    }

    private static final String formatStreamKey(StreamKey i) {
        // Joins the three indices with colons; StreamKey(0, 1, 2) becomes "0:1:2".
        return i.periodIndex + ":" + i.groupIndex + ":" + i.trackIndex;
    }

    private static final String prefixWithContentId(String id, OfflineContent offlineContent) {
        // Concatenates with no separator; "0:1:2" becomes the content path followed directly by
        // "0:1:2".
        return Intrinsics.stringPlus(OfflineContentFilesKt.getContentPath(offlineContent), id);
    }
}
