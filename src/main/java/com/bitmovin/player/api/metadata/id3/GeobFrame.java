/*
 * Holds one ID3 general encapsulated object frame under the fixed id "GEOB": three strings that
 * describe the object, plus its raw bytes. equals and hashCode compare the strings, and the bytes
 * by content, while toString prints only the byte count.
 */
package com.bitmovin.player.api.metadata.id3;

/**
 * ID3 general encapsulated object frame (GEOB).
 */
public class GeobFrame extends Id3Frame {
    private final String mimeType;
    private final String filename;
    private final String description;
    /**
     * The array passed in is kept and handed out by getData without copying, so a write through
     * either reference changes this frame's equality and hash.
     */
    private final byte[] data;

    public GeobFrame(String mimeType, String filename, String description, byte[] data) {
        super("GEOB");
        this.mimeType = mimeType;
        this.filename = filename;
        this.description = description;
        this.data = data;
    }

    /** The MIME type of the object. */
    public String getMimeType() {
        return mimeType;
    }

    /** The file name of the object. */
    public String getFilename() {
        return filename;
    }

    /** The content description. */
    public String getDescription() {
        return description;
    }

    /** The object bytes. */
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
        GeobFrame other = (GeobFrame) obj;
        // Null strings and a null data array are allowed here, and two nulls compare as equal.
        return getId().equals(other.getId())
                && java.util.Objects.equals(mimeType, other.mimeType)
                && java.util.Objects.equals(filename, other.filename)
                && java.util.Objects.equals(description, other.description)
                && java.util.Arrays.equals(data, other.data);
    }

    @Override
    public int hashCode() {
        int result = getId().hashCode();
        result = 31 * result + java.util.Objects.hashCode(mimeType);
        result = 31 * result + java.util.Objects.hashCode(filename);
        result = 31 * result + java.util.Objects.hashCode(description);
        // Arrays.hashCode hashes the bytes, which keeps the hash consistent with Arrays.equals in
        // equals; an empty array gives 1 and a null array gives 0.
        result = 31 * result + java.util.Arrays.hashCode(data);
        return result;
    }

    @Override
    public String toString() {
        return "GeobFrame(" + getId() + ": " + "mimeType=" + mimeType + ", " + "filename=" + filename + ", " + "description=" + description + ", " + "data=" + (data == null ? "null" : data.length + " bytes") + ")";
    }
}
