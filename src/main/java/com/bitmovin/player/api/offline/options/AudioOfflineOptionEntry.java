package com.bitmovin.player.api.offline.options;

/**
 * Audio rendition of an offline content.
 */
public interface AudioOfflineOptionEntry extends OfflineOptionEntry {
    int getChannelCount();

    int getSampleRate();
}
