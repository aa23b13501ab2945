/*
 * Holds one ID3 URL link frame as a value: the frame id is passed up to Id3Frame, and the
 * description and URL are stored unchanged. Two frames are equal only when they are of the same
 * class and their id, description and URL all match.
 */
package com.bitmovin.player.api.metadata.id3;

/**
 * ID3 URL link frame (W*** and WXXX).
 */
public class UrlLinkFrame extends Id3Frame {
    private final String description;
    private final String url;

    public UrlLinkFrame(String id, String description, String url) {
        super(id);
        this.description = description;
        this.url = url;
    }

    /** The description of a user-defined (WXXX) frame, otherwise null. */
    public String getDescription() {
        return description;
    }

    /** The URL. */
    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        UrlLinkFrame other = (UrlLinkFrame) obj;
        // Description and URL go through Objects.equals, so two null descriptions count as equal.
        return getId().equals(other.getId())
                && java.util.Objects.equals(description, other.description)
                && java.util.Objects.equals(url, other.url);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal frames always get equal hash codes; a
        // null description or URL adds 0.
        int result = getId().hashCode();
        result = 31 * result + java.util.Objects.hashCode(description);
        result = 31 * result + java.util.Objects.hashCode(url);
        return result;
    }

    @Override
    public String toString() {
        return "UrlLinkFrame(" + getId() + ": " + "description=" + description + ", " + "url=" + url + ")";
    }
}
