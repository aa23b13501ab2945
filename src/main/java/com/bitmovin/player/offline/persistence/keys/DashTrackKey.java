/*
 * DASH stream key that adds an extra index to the library StreamKey's period, group and track
 * indices. It always writes format version 1 with type "dash" followed by four ints. Its
 * deserializer also reads version 0 records, which lack the fourth int, and sets the extra index
 * to -1.
 */
package com.bitmovin.player.offline.persistence.keys;

import com.google.android.exoplayer2.offline.StreamKey;

import com.bitmovin.player.offline.persistence.SerializableStreamKey;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DashTrackKey extends StreamKey implements SerializableStreamKey<StreamKey> {
    /**
     * Declares version 1, so readKey accepts stored versions up to 1.
     */
    public static Deserializer TYPE = new Deserializer("dash", 1) {
        @Override
        public SerializableStreamKey read(DataInputStream inputStream, int version) throws IOException {
            int periodIndex = inputStream.readInt();
            int groupIndex = inputStream.readInt();
            int trackIndex = inputStream.readInt();
            // Default for version 0 records, which have no fourth int.
            int extraIndex = -1;

            if (version > 0)
                extraIndex = inputStream.readInt();

            return new DashTrackKey(periodIndex, groupIndex, trackIndex, extraIndex);
        }
    };
    private final int extraIndex;

    public DashTrackKey(int periodIndex, int groupIndex, int trackIndex, int extraIndex) {
        super(periodIndex, groupIndex, trackIndex);
        this.extraIndex = extraIndex;
    }

    @Override
    public void write(DataOutputStream output) throws IOException {
        // Version 1 marks the four-int layout, which matches the deserializer's check on version.
        output.writeInt(1);
        output.writeUTF("dash");
        output.writeInt(periodIndex);
        output.writeInt(groupIndex);
        output.writeInt(trackIndex);
        output.writeInt(extraIndex);
    }
}
