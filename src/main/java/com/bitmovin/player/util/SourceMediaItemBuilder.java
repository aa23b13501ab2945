/*
 * Starts an ExoPlayer MediaItem.Builder from a SourceConfig. It sets the URL, a MIME type derived
 * from the source type and any stream keys, and leaves build() to the caller.
 */
package com.bitmovin.player.util;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.offline.StreamKey;

import com.bitmovin.player.api.source.SourceConfig;

import java.util.List;

public final class SourceMediaItemBuilder {
    private static final MediaItem.Builder applySourceConfig(MediaItem.Builder builder, SourceConfig sourceConfig) {
        builder.setUri(sourceConfig.getUrl());
        // Throws for a source type that getSourceMimeType does not map.
        builder.setMimeType(SourceMediaItems.getSourceMimeType(sourceConfig));
        return builder;
    }

    public static final MediaItem.Builder createMediaItemBuilder(SourceConfig sourceConfig, List<? extends StreamKey> list) {
        MediaItem.Builder builder = applySourceConfig(new MediaItem.Builder(), sourceConfig);
        // A null list is skipped, but an empty list is still passed to setStreamKeys.
        if (list != null) {
            builder.setStreamKeys((List) list);
        }
        return builder;
    }
}
