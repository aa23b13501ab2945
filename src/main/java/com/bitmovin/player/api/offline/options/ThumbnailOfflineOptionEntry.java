package com.bitmovin.player.api.offline.options;

/**
 * Thumbnail track of an offline content.
 */
public interface ThumbnailOfflineOptionEntry extends OfflineOptionEntry {
}
