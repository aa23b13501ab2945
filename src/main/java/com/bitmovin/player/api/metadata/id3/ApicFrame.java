/*
 * Holds the fields of one ID3 attached picture frame under the fixed frame id "APIC". Equality and
 * hashing cover the id, every field and the picture bytes by content, so a frame parsed twice
 * compares equal.
 */
package com.bitmovin.player.api.metadata.id3;

/**
 * ID3 attached picture frame (APIC).
 */
public class ApicFrame extends Id3Frame {
    private final String mimeType;
    private final String description;
    private final int pictureType;
    /**
     * Stored as the very array passed in, which the getter also returns; the frame keeps no copy
     * of its own.
     */
    private final byte[] pictureData;

    public ApicFrame(String mimeType, String description, int pictureType, byte[] pictureData) {
        super("APIC");
        this.mimeType = mimeType;
        this.description = description;
        this.pictureType = pictureType;
        this.pictureData = pictureData;
    }

    /** The MIME type of the picture. */
    public String getMimeType() {
        return mimeType;
    }

    /** The picture description. */
    public String getDescription() {
        return description;
    }

    /** The ID3 picture type. */
    public int getPictureType() {
        return pictureType;
    }

    /** The picture bytes. */
    public byte[] getPictureData() {
        return pictureData;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact class check keeps a subclass instance from equalling an ApicFrame, even when
        // all fields are identical.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ApicFrame other = (ApicFrame) obj;
        return getId().equals(other.getId())
                && java.util.Objects.equals(mimeType, other.mimeType)
                && java.util.Objects.equals(description, other.description)
                && pictureType == other.pictureType
                && java.util.Arrays.equals(pictureData, other.pictureData);
    }

    @Override
    public int hashCode() {
        // Starts from the id hash and folds in each field with the factor 31; a null string or a
        // null array adds 0.
        int result = getId().hashCode();
        result = 31 * result + java.util.Objects.hashCode(mimeType);
        result = 31 * result + java.util.Objects.hashCode(description);
        result = 31 * result + pictureType;
        result = 31 * result + java.util.Arrays.hashCode(pictureData);
        return result;
    }

    @Override
    public String toString() {
        // Prints the picture as its length, e.g. "pictureData=2048 bytes", so the output stays
        // short even for large images.
        return "ApicFrame(" + getId() + ": " + "mimeType=" + mimeType + ", " + "description=" + description + ", " + "pictureType=" + pictureType + ", " + "pictureData=" + (pictureData == null ? "null" : pictureData.length + " bytes") + ")";
    }
}
