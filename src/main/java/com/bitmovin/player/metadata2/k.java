package com.bitmovin.player.metadata2;

import java.util.Objects;

/**
 * An SCTE-35 related tag of an HLS media playlist ({@code #EXT-X-CUE-OUT}, {@code #EXT-X-CUE-IN},
 * {@code #EXT-X-SCTE35}, ...), placed on the media timeline at the start of the segment it
 * precedes. The player's ExoPlayer fork parsed these into a playlist class of this name with these
 * field names; ExoPlayer 2.14.2 only keeps the raw tag lines, so {@link HlsTimelineKt#getScteTags}
 * builds them, and the name and fields are kept so the code reading them stays as it was.
 */
public final class k {
    /**
     * The tag's attribute list, e.g. {@code CUE="/DAlAAAA",ID=1}, which
     * MetadataConverter.convertScteMetadata splits into ScteMessage entries.
     */
    public final String a;
    /**
     * Time of the tag in microseconds, relative to the start of the playlist.
     */
    public final long b;
    /**
     * Name of the tag without the leading '#', e.g. {@code EXT-X-CUE-OUT}.
     */
    public final String c_4;

    public k(String attributes, long timeUs, String tagName) {
        this.a = attributes;
        this.b = timeUs;
        this.c_4 = tagName;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof k)) {
            return false;
        }
        k that = (k) other;
        return b == that.b && Objects.equals(a, that.a) && Objects.equals(c_4, that.c_4);
    }

    @Override
    public int hashCode() {
        return Objects.hash(a, b, c_4);
    }

    @Override
    public String toString() {
        return "ScteTag(name=" + c_4 + ", attributes=" + a + ", timeUs=" + b + ')';
    }
}
