package com.bitmovin.player.api.metadata.scte;

import com.bitmovin.player.api.metadata.Metadata;

/**
 * One attribute of an HLS SCTE-35 tag: its key and its value (null for an attribute without
 * a value).
 */
public class ScteMessage implements Metadata.Entry {
    private final String key;
    private final String value;

    public ScteMessage(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /** The attribute name. */
    public String getKey() {
        return key;
    }

    /** The attribute value without surrounding quotes, or null. */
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
        ScteMessage other = (ScteMessage) obj;
        return java.util.Objects.equals(key, other.key)
                && java.util.Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + java.util.Objects.hashCode(key);
        result = 31 * result + java.util.Objects.hashCode(value);
        return result;
    }

    @Override
    public String toString() {
        return "ScteMessage(" + "key=" + key + ", " + "value=" + value + ")";
    }
}
