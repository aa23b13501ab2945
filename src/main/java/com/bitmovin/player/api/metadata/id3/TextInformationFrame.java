/*
 * Holds one ID3 text frame whose id the caller supplies, with an optional description and its text
 * value. equals and hashCode take the id and both strings.
 */
package com.bitmovin.player.api.metadata.id3;

/**
 * ID3 text information frame (T*** and TXXX).
 */
public class TextInformationFrame extends Id3Frame {
    private final String description;
    private final String value;

    public TextInformationFrame(String id, String description, String value) {
        super(id);
        this.description = description;
        this.value = value;
    }

    /** The description of a user-defined (TXXX) frame, otherwise null. */
    public String getDescription() {
        return description;
    }

    /** The text value. */
    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TextInformationFrame other = (TextInformationFrame) obj;
        // Comparing the id matters here because it varies from instance to instance: a TIT2 frame
        // and a TPE1 frame with the same value are not equal.
        return getId().equals(other.getId())
                && java.util.Objects.equals(description, other.description)
                && java.util.Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        // Calls hashCode on the id, so the id passed in must not be null; a null description or
        // value adds 0.
        int result = getId().hashCode();
        result = 31 * result + java.util.Objects.hashCode(description);
        result = 31 * result + java.util.Objects.hashCode(value);
        return result;
    }

    @Override
    public String toString() {
        return "TextInformationFrame(" + getId() + ": " + "description=" + description + ", " + "value=" + value + ")";
    }
}
