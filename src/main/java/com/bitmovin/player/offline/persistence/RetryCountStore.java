/*
 * Persists a retry counter as a single int in an atomic file. A count of zero deletes the file
 * instead of storing it, and reading a missing or unreadable file yields zero, so both paths agree
 * on zero.
 */
package com.bitmovin.player.offline.persistence;

import com.google.android.exoplayer2.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class RetryCountStore extends FileStore {
    public RetryCountStore(File file) {
        this.file = file;
        this.atomicFile = new com.google.android.exoplayer2.util.AtomicFile(file);
    }

    public void write(int count) throws IOException {
        if (count == 0) {
            this.clear();
            return;
        }
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(atomicFile.startWrite());
            out.writeInt(count);
            atomicFile.endWrite(out);
            // Handed over to the atomic file; nothing left to close here.
            out = null;
        } finally {
            Util.closeQuietly(out);
        }
    }

    public int read() {
        // Checks the base file directly; without it read returns 0 at once.
        if (!file.exists()) {
            return 0;
        }
        InputStream input = null;
        // Stays 0 if openRead or readInt throws, so a failed read reports no retries.
        int count = 0;
        try {
            input = atomicFile.openRead();
            DataInputStream dataInputStream =
                    new DataInputStream(input);
            // Reads the 4-byte big-endian int that write stored.
            count = dataInputStream.readInt();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            Util.closeQuietly(input);
        }
        return count;
    }
}
