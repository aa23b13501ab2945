package com.bitmovin.player.offline.drm;

import java.io.File;

public final class DrmDataStoreFactory {
    /**
     * Creates a new DrmDataStore for the given file on local disk.
     *
     * @param file path to the file storing DRM data on disk
     * @return new DrmDataStore instance
     */
    public static final DrmDataStore createDataStore(File file) {
        // Each call builds a new store instance, even for the same file.
        return new DrmDataStore(file);
    }
}
