package com.bitmovin.player.util;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.offline.StreamKey;

import com.bitmovin.player.core.InternalSource;

import java.util.List;

public final class MediaItemFactory {
    public static final MediaItem createMediaItem(InternalSource internalSource, List<? extends StreamKey> list) {
        MediaItem.Builder createMediaItemBuilder = SourceMediaItemBuilder.createMediaItemBuilder(internalSource.getConfig(), list);
        // Besides the config and list, the source's id is also applied before build() builds the item.
        createMediaItemBuilder.setTag(internalSource.getId());
        MediaItem mediaItem = createMediaItemBuilder.build();
        return mediaItem;
    }
}
