/*
 * Video download option that holds the shared BaseOptionEntry fields plus width, height and frame
 * rate, all set once in the constructor and returned by the video getters.
 */
package com.bitmovin.player.offline.options;

import com.bitmovin.player.api.offline.options.OfflineOptionEntryState;
import com.bitmovin.player.api.offline.options.VideoOfflineOptionEntry;
import com.google.android.exoplayer2.offline.StreamKey;

public final class VideoOptionEntry extends BaseOptionEntry implements StreamKeyOptionEntry, VideoOfflineOptionEntry {
     private final int width;
     private final int height;
     /**
      * A float, so fractional frame rates are kept.
      */
     private final float frameRate;

    public VideoOptionEntry(String id, int bitrate, String mimeType, String codecs, String language, int width, int height, float frameRate, StreamKey streamKey, OfflineOptionEntryState state) {
        // Language and stream key go to the base class, as for the other entry types.
        super(id, bitrate, mimeType, codecs, language, streamKey, state);

        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    @Override
    public float getFrameRate() {
        return frameRate;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }
}
