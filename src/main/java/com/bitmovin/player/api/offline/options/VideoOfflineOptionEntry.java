package com.bitmovin.player.api.offline.options;

/**
 * Video rendition of an offline content.
 */
public interface VideoOfflineOptionEntry extends OfflineOptionEntry {
    int getWidth();

    int getHeight();

    float getFrameRate();
}
