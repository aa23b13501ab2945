/*
 * Holds one ID3 chapter frame under the fixed id "CHAP": its time range, its byte range and its
 * nested frames. equals and hashCode take every field. They compare subFrames element by element
 * through each frame's own equals, so two chapters match only when their nested frames match too.
 */
package com.bitmovin.player.api.metadata.id3;

/**
 * ID3 chapter frame (CHAP).
 */
public class ChapterFrame extends Id3Frame {
    private final String chapterId;
    private final int startTimeMs;
    private final int endTimeMs;
    private final long startOffset;
    private final long endOffset;
    /**
     * May hold null entries; Arrays.equals, Arrays.hashCode and Arrays.toString all accept null
     * elements, so such chapters can still be compared, hashed and printed.
     */
    private final Id3Frame[] subFrames;

    public ChapterFrame(String chapterId, int startTimeMs, int endTimeMs, long startOffset, long endOffset, Id3Frame[] subFrames) {
        super("CHAP");
        this.chapterId = chapterId;
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.subFrames = subFrames;
    }

    /** The element id of the chapter. */
    public String getChapterId() {
        return chapterId;
    }

    /** The chapter start in milliseconds. */
    public int getStartTimeMs() {
        return startTimeMs;
    }

    /** The chapter end in milliseconds. */
    public int getEndTimeMs() {
        return endTimeMs;
    }

    /** The byte offset of the chapter start, or -1. */
    public long getStartOffset() {
        return startOffset;
    }

    /** The byte offset of the chapter end, or -1. */
    public long getEndOffset() {
        return endOffset;
    }

    /** The frames embedded in this chapter; unconvertible ones are null. */
    public Id3Frame[] getSubFrames() {
        return subFrames;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ChapterFrame other = (ChapterFrame) obj;
        // A nested ChapterFrame inside subFrames is compared through this same equals, so the
        // comparison recurses through every level of nesting.
        return getId().equals(other.getId())
                && java.util.Objects.equals(chapterId, other.chapterId)
                && startTimeMs == other.startTimeMs
                && endTimeMs == other.endTimeMs
                && startOffset == other.startOffset
                && endOffset == other.endOffset
                && java.util.Arrays.equals(subFrames, other.subFrames);
    }

    @Override
    public int hashCode() {
        int result = getId().hashCode();
        result = 31 * result + java.util.Objects.hashCode(chapterId);
        result = 31 * result + startTimeMs;
        result = 31 * result + endTimeMs;
        // Long.hashCode folds the high and low 32 bits together; for the offset -1 it gives 0,
        // because the two halves of -1 cancel out.
        result = 31 * result + Long.hashCode(startOffset);
        result = 31 * result + Long.hashCode(endOffset);
        result = 31 * result + java.util.Arrays.hashCode(subFrames);
        return result;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each nested frame through its own toString, e.g.
        // [TextInformationFrame(TIT2: ...)], and prints "null" for missing entries.
        return "ChapterFrame(" + getId() + ": " + "chapterId=" + chapterId + ", " + "startTimeMs=" + startTimeMs + ", " + "endTimeMs=" + endTimeMs + ", " + "startOffset=" + startOffset + ", " + "endOffset=" + endOffset + ", " + "subFrames=" + java.util.Arrays.toString(subFrames) + ")";
    }
}
