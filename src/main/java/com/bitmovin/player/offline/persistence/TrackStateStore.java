/*
 * Saves an array of track states to one atomic file and loads it back. The file starts with format
 * version 0 and a count, followed by one TrackState record per entry. Writing an empty array
 * deletes the file, and reading a missing file yields an empty array. Loading needs deserializers
 * that match every stored key type, and any failure reaches the caller as the original Throwable.
 */
package com.bitmovin.player.offline.persistence;

import com.google.android.exoplayer2.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class TrackStateStore {
    private final com.google.android.exoplayer2.util.AtomicFile atomicFile;
    private final File file;

    public TrackStateStore(File file) {
        this.file = file;
        this.atomicFile = new com.google.android.exoplayer2.util.AtomicFile(file);
    }

    public File getFile() {
        // Returns a new File built from the absolute path rather than the stored instance.
        return new File(file.getAbsolutePath());
    }

    public void write(TrackState... trackStates) throws IOException {
        // An empty array deletes the file; read then returns an empty array because the file is
        // missing.
        if (trackStates.length == 0) {
            atomicFile.delete();
            return;
        }

        DataOutputStream output = null;
        try {
            output = new DataOutputStream(atomicFile.startWrite());
            // File format version; read refuses anything above 0.
            output.writeInt(0 /*version*/);
            // The count lets read size its array before parsing any record.
            output.writeInt(trackStates.length);

            for (TrackState state : trackStates) {
                // Records follow one another on the same stream in array order; TrackState.write
                // flushes but never closes it.
                TrackState.write(state, output);
            }

            atomicFile.endWrite(output);
            // Handed over to the atomic file; nothing left to close here.
            output = null;
        } finally {
            Util.closeQuietly(output);
        }
    }

    public TrackState[] read(SerializableStreamKey.Deserializer... deserializers) throws IOException {
        try {
            if (!atomicFile.exists())
                return new TrackState[]{};

            InputStream input = null;
            try {
                input = atomicFile.openRead();

                DataInputStream dataInput = new DataInputStream(input);
                int version = dataInput.readInt();

                // Only version 0 or lower is accepted.
                if (version > 0)
                    throw new IOException("Unsupported track state file version: " + version);

                int trackCount = dataInput.readInt();

                // A negative count makes this allocation throw NegativeArraySizeException, which
                // propagates like any other failure.
                TrackState[] states = new TrackState[trackCount];

                for (int i = 0; i < trackCount; i++) {
                    // Records are parsed in the order written; a key type with no matching
                    // deserializer aborts the whole read with DownloadException.
                    states[i] = TrackState.read(dataInput, deserializers);
                }

                return states;
            } finally {
                Util.closeQuietly(input);
            }
        } catch (Throwable thrown) {
            // Rethrown as is, although the signature declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
