package com.bitmovin.player.offline.persistence;

import java.io.File;

/**
 * Shared by the single-value stores, which set both fields in their constructors.
 */
public abstract class FileStore {
    File file;
    c.b.b.b.d2.e_2 atomicFile;

    public void clear() {
        atomicFile.a();
    }
}
