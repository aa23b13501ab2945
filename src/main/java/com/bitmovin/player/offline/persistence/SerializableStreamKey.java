/*
 * Contract for stream keys that write themselves to a data stream and compare within their own
 * type. Each Deserializer names a type and the highest stored version it accepts in
 * TrackState.readKey.
 */
package com.bitmovin.player.offline.persistence;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface SerializableStreamKey<K> extends Comparable<K> {
    void write(DataOutputStream output) throws IOException;

    abstract class Deserializer {
        final public String name;
        final public int version;

        public Deserializer(String name, int version) {
            this.name = name;
            this.version = version;
        }

        /**
         * Receives the stream positioned after the version and type header, plus the stored
         * version, so older field layouts can be read.
         */
        public abstract SerializableStreamKey read(DataInputStream inputStream, int version) throws IOException;
    }
}
