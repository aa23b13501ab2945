/*
 * Holds one ID3 comment frame under the fixed id "COMM" as three strings. equals, hashCode and
 * toString all use the id and the three strings, so two frames with the same language, description
 * and text are interchangeable in sets and maps.
 */
package com.bitmovin.player.api.metadata.id3;

/**
 * ID3 comment frame (COMM).
 */
public class CommentFrame extends Id3Frame {
    private final String language;
    private final String description;
    private final String text;

    public CommentFrame(String language, String description, String text) {
        super("COMM");
        this.language = language;
        this.description = description;
        this.text = text;
    }

    /** The ISO-639-2 language code. */
    public String getLanguage() {
        return language;
    }

    /** The short content description. */
    public String getDescription() {
        return description;
    }

    /** The comment text. */
    public String getText() {
        return text;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CommentFrame other = (CommentFrame) obj;
        // Objects.equals lets any of the three strings be null, and two nulls count as equal.
        return getId().equals(other.getId())
                && java.util.Objects.equals(language, other.language)
                && java.util.Objects.equals(description, other.description)
                && java.util.Objects.equals(text, other.text);
    }

    @Override
    public int hashCode() {
        // Each null string adds 0 before the next multiplication by 31, which matches how equals
        // handles nulls.
        int result = getId().hashCode();
        result = 31 * result + java.util.Objects.hashCode(language);
        result = 31 * result + java.util.Objects.hashCode(description);
        result = 31 * result + java.util.Objects.hashCode(text);
        return result;
    }

    @Override
    public String toString() {
        // Prints the id first, e.g. "CommentFrame(COMM: language=eng, ...)".
        return "CommentFrame(" + getId() + ": " + "language=" + language + ", " + "description=" + description + ", " + "text=" + text + ")";
    }
}
