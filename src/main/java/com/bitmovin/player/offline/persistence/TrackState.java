/*
 * Pairs a serializable stream key with a track version and converts both to and from a binary
 * record. A record holds a format version and the track version, then the key's header (version
 * and type name) and its fields. readKey chooses the deserializer that matches that header.
 */
package com.bitmovin.player.offline.persistence;

import com.google.android.exoplayer2.offline.DownloadException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TrackState {
    private SerializableStreamKey key;

    private int version;

    public TrackState(SerializableStreamKey key, int version) {
        this.key = key;
        this.version = version;
    }

    /**
     * Hands the rest of the stream to the first deserializer whose name equals the type and whose
     * version is at least the stored one. For example, a "dash" key stored at version 1 matches
     * DashTrackKey.TYPE (version 1), but one stored at version 2 matches nothing and throws
     * DownloadException.
     */
    public final static SerializableStreamKey readKey(DataInputStream input, SerializableStreamKey.Deserializer... deserializers) throws IOException {
        final int version = input.readInt();
        final String type = input.readUTF();

        for (SerializableStreamKey.Deserializer deserializer : deserializers) {
            if (!type.equals(deserializer.name) || deserializer.version < version)
                continue;

            return deserializer.read(input, version);
        }

        throw new DownloadException("No deserializer found for:" + type + ", " + version);
    }

    public static TrackState read(InputStream input, SerializableStreamKey.Deserializer... deserializers) throws IOException {
        DataInputStream dataInput = new DataInputStream(input);
        // Record format version: any value other than 0 is read with the current layout.
        int version = dataInput.readInt();
        int trackVersion = dataInput.readInt();

        if (version == 0) {
            // Version 0 stored an additional boolean, which is skipped.
            dataInput.readBoolean();
        }
        SerializableStreamKey key = readKey(dataInput, deserializers);

        return new TrackState(key, trackVersion);
    }

    public static void write(TrackState state, OutputStream output) throws IOException {
        DataOutputStream dataOutput = new DataOutputStream(output);

        // Always writes record format 1, so no boolean follows the track version.
        dataOutput.writeInt(1);
        dataOutput.writeInt(state.version);
        state.key.write(dataOutput);
        // Flushes through to the caller's stream without closing it, so TrackStateStore can keep
        // writing further records to it.
        dataOutput.flush();
    }

    public SerializableStreamKey getKey() {
        return key;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return this.version;
    }
}
