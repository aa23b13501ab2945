/*
 * Maps a stream key to the track type of an OfflineTrackSelection, or to -1 for any other stream
 * key, including null.
 */
package com.bitmovin.player.offline.service;

import com.bitmovin.player.offline.OfflineTrackSelection;
import com.google.android.exoplayer2.offline.StreamKey;

public final class TrackIndexResolver {
    public static final int getTrackIndex(StreamKey streamKey) {
        return resolveTrackIndex(streamKey);
    }

    private static final int resolveTrackIndex(StreamKey streamKey) {
        int i = -1;
        if (streamKey instanceof OfflineTrackSelection) {
            i = ((OfflineTrackSelection) streamKey).getTrackType();
        }
        return i;
    }
}
