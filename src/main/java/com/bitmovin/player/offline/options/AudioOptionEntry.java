/*
 * Audio download option that holds the shared BaseOptionEntry fields plus a channel count and a
 * sample rate, both set once in the constructor and returned unchanged by the audio getters.
 */
package com.bitmovin.player.offline.options;

import com.bitmovin.player.api.offline.options.AudioOfflineOptionEntry;
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState;
import com.google.android.exoplayer2.offline.StreamKey;

public final class AudioOptionEntry extends BaseOptionEntry implements StreamKeyOptionEntry, AudioOfflineOptionEntry {
     private final int channelCount;
     private final int sampleRate;

    public AudioOptionEntry(String id, int bitrate, String mimeType, String codecs, String language, int channelCount, int sampleRate, StreamKey streamKey, OfflineOptionEntryState state) {
        // Identity, format, stream key and state go to the base class, which also validates
        // requested actions.
        super(id, bitrate, mimeType, codecs, language, streamKey, state);

        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
    }

    @Override
    public int getChannelCount() {
        return channelCount;
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }
}
