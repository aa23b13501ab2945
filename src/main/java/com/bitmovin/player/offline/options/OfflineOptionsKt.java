/*
 * Flattens content options into one list of entries.
 */
package com.bitmovin.player.offline.options;

import com.bitmovin.player.api.offline.options.OfflineContentOptions;
import com.bitmovin.player.api.offline.options.OfflineOptionEntry;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class OfflineOptionsKt {
    /**
     * Order is video, then audio, then text; each plus call builds a new list, and the thumbnail
     * option is left out.
     */
    public static final List<OfflineOptionEntry> toEntryList(OfflineContentOptions offlineContentOptions) {
        return CollectionsKt.plus(CollectionsKt.plus(offlineContentOptions.getVideoOptions(), offlineContentOptions.getAudioOptions()), offlineContentOptions.getTextOptions());
    }
}
