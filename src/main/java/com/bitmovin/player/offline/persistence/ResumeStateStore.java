/*
 * Persists a single ResumeState as its enum name in an atomic file and reads it back. A missing or
 * unreadable file reads as Resumable. A stored name that matches no constant is replaced on disk
 * by Suspended.
 */
package com.bitmovin.player.offline.persistence;

import com.google.android.exoplayer2.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ResumeStateStore extends FileStore {
    public ResumeStateStore(File file) {
        this.file = file;
        this.atomicFile = new com.google.android.exoplayer2.util.AtomicFile(file);
    }

    public void write(ResumeState state) throws IOException {
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(atomicFile.startWrite());
            // The name is written in modified UTF-8, so a name that later matches no constant
            // takes the Suspended path in read.
            out.writeUTF(state.name());
            atomicFile.endWrite(out);
            // Handed over to the atomic file; nothing left to close here.
            out = null;
        } finally {
            // Closes the stream only if an exception skipped endWrite, because out was reset to
            // null after a successful commit.
            Util.closeQuietly(out);
        }
    }

    public ResumeState read() {
        // With no stored file the default is Resumable.
        if (!atomicFile.exists())
            return ResumeState.Resumable;

        InputStream input = null;
        try {
            input = atomicFile.openRead();
            DataInputStream dataInputStream =
                    new DataInputStream(input);

            // valueOf throws IllegalArgumentException for an unknown name, which is caught below.
            return ResumeState.valueOf(dataInputStream.readUTF());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException illegalArgumentException) {
            try {
                // An unknown stored name is overwritten with Suspended, so later reads find a
                // valid value.
                final ResumeState suspended = ResumeState.Suspended;
                write(suspended);
                return suspended;
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Even if rewriting the file fails, the caller still gets Suspended.
            return ResumeState.Suspended;
        } finally {
            Util.closeQuietly(input);
        }
        // Reached only after an IOException while reading, which falls back to Resumable.
        return ResumeState.Resumable;
    }
}
