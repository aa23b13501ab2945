/*
 * Static factory that creates a TrackStateStore for the given file.
 */
package com.bitmovin.player.offline.persistence;

import java.io.File;

public final class TrackStateStoreKt {

    public static final TrackStateStore createTrackStateStore(File file) {
        return new TrackStateStore(file);
    }

}
