/*
 * Gives subclass stores a file and its atomic wrapper; clear deletes the stored data.
 */
package com.bitmovin.player.offline.persistence;

import java.io.File;

public abstract class FileStore {
    File file;
    com.google.android.exoplayer2.util.AtomicFile atomicFile;

    public void clear() {
        atomicFile.delete();
    }
}
