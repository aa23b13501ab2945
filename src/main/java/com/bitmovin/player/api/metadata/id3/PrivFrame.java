/*
 * Holds one ID3 private frame under the fixed id "PRIV": an owner identifier and its bytes, which
 * are compared and hashed by content.
 */
package com.bitmovin.player.api.metadata.id3;

/**
 * ID3 private frame (PRIV).
 */
public class PrivFrame extends Id3Frame {
    private final String owner;
    /**
     * Stored and returned as the same array instance the constructor received.
     */
    private final byte[] privateData;

    public PrivFrame(String owner, byte[] privateData) {
        super("PRIV");
        this.owner = owner;
        this.privateData = privateData;
    }

    /** The owner identifier. */
    public String getOwner() {
        return owner;
    }

    /** The private data. */
    public byte[] getPrivateData() {
        return privateData;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            // The exact class check means a subclass instance is never equal to a PrivFrame.
            return false;
        }
        PrivFrame other = (PrivFrame) obj;
        return getId().equals(other.getId())
                && java.util.Objects.equals(owner, other.owner)
                && java.util.Arrays.equals(privateData, other.privateData);
    }

    @Override
    public int hashCode() {
        int result = getId().hashCode();
        // A null owner or a null data array adds 0.
        result = 31 * result + java.util.Objects.hashCode(owner);
        result = 31 * result + java.util.Arrays.hashCode(privateData);
        return result;
    }

    @Override
    public String toString() {
        // Prints the data as a byte count, e.g. "privateData=16 bytes", and never the bytes
        // themselves.
        return "PrivFrame(" + getId() + ": " + "owner=" + owner + ", " + "privateData=" + (privateData == null ? "null" : privateData.length + " bytes") + ")";
    }
}
