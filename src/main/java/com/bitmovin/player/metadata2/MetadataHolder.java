/*
 * Immutable pair of a Metadata value and a type string, compared by both fields.
 */
package com.bitmovin.player.metadata2;

import com.bitmovin.player.api.metadata.Metadata;

import java.util.Objects;

/** Holds metadata together with its type. */
public final class MetadataHolder {
    private final Metadata metadata;
    private final String type;

    public MetadataHolder(Metadata metadata, String type) {
        this.metadata = metadata;
        this.type = type;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MetadataHolder)) {
            return false;
        }
        MetadataHolder that = (MetadataHolder) other;
        // Holders are equal only when both metadata and type match, and hashCode uses the same two
        // fields, so equal holders hash alike.
        return Objects.equals(metadata, that.metadata) && Objects.equals(type, that.type);
    }

    @Override
    public int hashCode() {
        // Combines the two field hashes with the multiplier 31, so swapping hashes between fields
        // gives a different result.
        return metadata.hashCode() * 31 + type.hashCode();
    }

    @Override
    public String toString() {
        return "MetadataHolder(metadata=" + metadata + ", type=" + type + ')';
    }
}
