/*
 * Stream key for thumbnails that carries no fields, serialized as version 0 with type name
 * "thumb". Its deserializer reads nothing past that header and returns a new empty key.
 */
package com.bitmovin.player.offline.persistence;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ThumbStreamKey implements SerializableStreamKey<ThumbStreamKey> {

    public static Deserializer TYPE = new Deserializer("thumb", 0) {
        @Override
        public SerializableStreamKey read(DataInputStream dataInputStream, int version) {
            return new ThumbStreamKey();
        }
    };

    @Override
    public int compareTo(ThumbStreamKey key) {
        // All thumb keys compare equal because they carry no data.
        return 0;
    }

    @Override
    public void write(DataOutputStream output) throws IOException {
        output.writeInt(0);
        output.writeUTF("thumb");
    }
}
