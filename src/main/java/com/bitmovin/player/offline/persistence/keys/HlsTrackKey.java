/*
 * HLS stream key that adds an extra index to the library StreamKey's group and track indices. It
 * serializes as version 1 with type "hls" followed by three ints. The deserializer reads a version
 * 0 record as two ints and sets the extra index to -1.
 */
package com.bitmovin.player.offline.persistence.keys;

import com.google.android.exoplayer2.offline.StreamKey;

import com.bitmovin.player.offline.persistence.SerializableStreamKey;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class HlsTrackKey extends StreamKey implements SerializableStreamKey<StreamKey> {
    public static Deserializer TYPE = new Deserializer("hls", 1) {
        @Override
        public SerializableStreamKey read(DataInputStream inputStream, int version) throws IOException {
            int groupIndex = inputStream.readInt();
            int trackIndex = inputStream.readInt();
            // Used when a version 0 record has no third int.
            int extraIndex = -1;

            if (version > 0)
                extraIndex = inputStream.readInt();

            return new HlsTrackKey(groupIndex, trackIndex, extraIndex);
        }
    };

    private final int extraIndex;

    public HlsTrackKey(int groupIndex, int trackIndex, int extraIndex) {
        // Calls the library's two-index constructor; extraIndex lives only in this class and in
        // the serialized record.
        super(groupIndex, trackIndex);
        this.extraIndex = extraIndex;
    }

    @Override
    public void write(DataOutputStream output) throws IOException {
        output.writeInt(1);
        output.writeUTF("hls");
        output.writeInt(groupIndex);
        output.writeInt(trackIndex);
        output.writeInt(extraIndex);
    }
}
