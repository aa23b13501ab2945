/*
 * Holds one ID3 table-of-contents frame under the fixed id "CTOC": its own element id, two flags,
 * the element ids of its entries and its nested frames. Equality and hashing cover every field and
 * compare both arrays element by element, so children listed in a different order make two frames
 * unequal.
 */
package com.bitmovin.player.api.metadata.id3;

/**
 * ID3 chapter table of contents frame (CTOC).
 */
public class ChapterTocFrame extends Id3Frame {
    private final String elementId;
    private final boolean isRoot;
    private final boolean isOrdered;
    /**
     * Entries keep the order they were given in; the array is stored and returned without copying.
     */
    private final String[] children;
    private final Id3Frame[] subFrames;

    public ChapterTocFrame(String elementId, boolean isRoot, boolean isOrdered, String[] children, Id3Frame[] subFrames) {
        super("CTOC");
        this.elementId = elementId;
        this.isRoot = isRoot;
        this.isOrdered = isOrdered;
        this.children = children;
        this.subFrames = subFrames;
    }

    /** The element id of this table of contents. */
    public String getElementId() {
        return elementId;
    }

    /** Whether this is the top-level table of contents. */
    public boolean isRoot() {
        return isRoot;
    }

    /** Whether the entries are ordered. */
    public boolean isOrdered() {
        return isOrdered;
    }

    /** The element ids of the entries. */
    public String[] getChildren() {
        return children;
    }

    /** The frames embedded in this frame; unconvertible ones are null. */
    public Id3Frame[] getSubFrames() {
        return subFrames;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            // Requires the exact same class, so a subclass instance never compares equal to this
            // one.
            return false;
        }
        ChapterTocFrame other = (ChapterTocFrame) obj;
        return getId().equals(other.getId())
                && java.util.Objects.equals(elementId, other.elementId)
                && isRoot == other.isRoot
                && isOrdered == other.isOrdered
                && java.util.Arrays.equals(children, other.children)
                && java.util.Arrays.equals(subFrames, other.subFrames);
    }

    @Override
    public int hashCode() {
        int result = getId().hashCode();
        result = 31 * result + java.util.Objects.hashCode(elementId);
        // Boolean.hashCode yields 1231 for true and 1237 for false, so flipping either flag
        // changes the hash.
        result = 31 * result + Boolean.hashCode(isRoot);
        result = 31 * result + Boolean.hashCode(isOrdered);
        result = 31 * result + java.util.Arrays.hashCode(children);
        result = 31 * result + java.util.Arrays.hashCode(subFrames);
        return result;
    }

    @Override
    public String toString() {
        // Both arrays print their elements, e.g. children=[ch1, ch2]; a null array prints as null.
        return "ChapterTocFrame(" + getId() + ": " + "elementId=" + elementId + ", " + "isRoot=" + isRoot + ", " + "isOrdered=" + isOrdered + ", " + "children=" + java.util.Arrays.toString(children) + ", " + "subFrames=" + java.util.Arrays.toString(subFrames) + ")";
    }
}
