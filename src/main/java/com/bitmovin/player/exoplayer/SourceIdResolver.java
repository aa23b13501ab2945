package com.bitmovin.player.exoplayer;

import com.google.android.exoplayer2.MediaItem;

/**
 * Media items carry the id of the source they were built for as their tag.
 */
public final class SourceIdResolver {
    private SourceIdResolver() {
    }

    /**
     * @return the source id of the item, or null when it carries none.
     */
    public static String getSourceId(MediaItem mediaItem) {
        MediaItem.PlaybackProperties properties = mediaItem.playbackProperties;
        return properties != null && properties.tag instanceof String ? (String) properties.tag : null;
    }
}
