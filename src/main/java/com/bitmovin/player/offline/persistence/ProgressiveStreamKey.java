/*
 * Stream key for progressive media that carries no fields: it serializes only the header of
 * version 0 and type name "progressive", and its deserializer returns a new empty key.
 */
package com.bitmovin.player.offline.persistence;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ProgressiveStreamKey implements SerializableStreamKey<ProgressiveStreamKey> {

    /**
     * With version 0, TrackState.readKey picks this deserializer only for "progressive" records
     * stored at version 0 or lower.
     */
    public static Deserializer TYPE = new Deserializer("progressive", 0) {
        @Override
        public SerializableStreamKey read(DataInputStream dataInputStream, int version) {
            return new ProgressiveStreamKey();
        }
    };

    @Override
    public int compareTo(ProgressiveStreamKey key) {
        // All instances compare equal, since the key holds no data.
        return 0;
    }

    @Override
    public void write(DataOutputStream output) throws IOException {
        output.writeInt(0);
        output.writeUTF("progressive");
    }
}
