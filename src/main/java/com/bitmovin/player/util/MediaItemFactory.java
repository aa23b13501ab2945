package com.bitmovin.player.util;

import c.b.b.b.q0;
import c.b.b.b.z1.i0;

import com.bitmovin.player.core.InternalSource;

import java.util.List;

public final class MediaItemFactory {
    public static final q0 createMediaItem(InternalSource internalSource, List<? extends i0> list) {
        q0.b_2 createMediaItemBuilder = SourceMediaItemBuilder.createMediaItemBuilder(internalSource.getConfig(), list);
        // Besides the config and list, the source's id is also applied before a() builds the item.
        createMediaItemBuilder.h(internalSource.getId());
        q0 mediaItem = createMediaItemBuilder.a();
        return mediaItem;
    }
}
