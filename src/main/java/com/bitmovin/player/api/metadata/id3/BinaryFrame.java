/*
 * Keeps any ID3 frame as its id plus raw bytes, and compares and hashes both, the bytes by
 * content.
 */
package com.bitmovin.player.api.metadata.id3;

/**
 * ID3 frame of a type without a dedicated class, holding its raw content.
 */
public class BinaryFrame extends Id3Frame {
    private final byte[] data;

    public BinaryFrame(String id, byte[] data) {
        super(id);
        this.data = data;
    }

    /** The raw frame content. */
    public byte[] getData() {
        return data;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        BinaryFrame other = (BinaryFrame) obj;
        return getId().equals(other.getId())
                && java.util.Arrays.equals(data, other.data);
    }

    @Override
    public int hashCode() {
        // Calls hashCode on the id, just as equals calls equals on it, so the id passed to the
        // constructor must not be null.
        int result = getId().hashCode();
        result = 31 * result + java.util.Arrays.hashCode(data);
        return result;
    }

    @Override
    public String toString() {
        // Shows the data as a byte count, or as "null".
        return "BinaryFrame(" + getId() + ": " + "data=" + (data == null ? "null" : data.length + " bytes") + ")";
    }
}
