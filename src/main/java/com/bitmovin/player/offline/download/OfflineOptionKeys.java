/*
 * Converts an ExoPlayer StreamKey into a StateKey built from its period, group and track indices,
 * the key type that OfflineOptionStateStore uses.
 */
package com.bitmovin.player.offline.download;

import com.google.android.exoplayer2.offline.StreamKey;

public final class OfflineOptionKeys {

    public static final StateKey toKey(StreamKey streamKey) {
        return createKey(streamKey);
    }

    private static final StateKey createKey(StreamKey streamKey) {
        return new StateKey(streamKey.periodIndex, streamKey.groupIndex, streamKey.trackIndex);
    }
}
