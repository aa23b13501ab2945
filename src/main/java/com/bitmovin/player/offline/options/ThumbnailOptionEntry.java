/*
 * Thumbnail option entry that carries only an id, a stream key and a state.
 */
package com.bitmovin.player.offline.options;

import com.bitmovin.player.api.offline.options.OfflineOptionEntryState;
import com.google.android.exoplayer2.offline.StreamKey;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ThumbnailOptionEntry extends BaseOptionEntry implements ThumbnailEntry {

    public ThumbnailOptionEntry(String id, StreamKey trackKey, OfflineOptionEntryState state) {
        // Thumbnails carry no format data, so bitrate is -1 and mime type, codecs and language are
        // null.
        super(id, -1, null, null, null, trackKey, state);
    }

    // Falls back to StreamKey(0, 0, 0) when the track key argument was omitted.
    public ThumbnailOptionEntry(String id, StreamKey trackKey, OfflineOptionEntryState state, int mask, DefaultConstructorMarker marker) {
        // With mask 2 the key becomes (0, 0, 0) even when trackKey is given; with mask 0 trackKey
        // is kept.
        this(id, ((mask) & 2) != 0 ? new StreamKey(0, 0, 0) : trackKey, state);
    }
}
