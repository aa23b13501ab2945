/*
 * Holds one DASH event message as immutable fields that callers read through getters. equals and
 * hashCode compare every field, and the message body by its bytes, so equal messages match in sets
 * or as duplicates. toString prints only the body's length.
 */
package com.bitmovin.player.api.metadata.emsg;

import com.bitmovin.player.api.metadata.Metadata;

/**
 * A DASH event message (emsg box or manifest event stream entry).
 */
public class EventMessage implements Metadata.Entry {
    private final String schemeIdUri;
    private final String value;
    /**
     * Boxed so that null can mean an unknown duration; equals and hashCode treat two nulls as
     * equal.
     */
    private final Long durationMs;
    private final long id;
    /**
     * This is the same array the constructor received, and the getter returns it as is, so later
     * changes to its contents change equality and hash.
     */
    private final byte[] messageData;

    public EventMessage(String schemeIdUri, String value, Long durationMs, long id, byte[] messageData) {
        this.schemeIdUri = schemeIdUri;
        this.value = value;
        this.durationMs = durationMs;
        this.id = id;
        this.messageData = messageData;
    }

    /** The scheme identifying the message. */
    public String getSchemeIdUri() {
        return schemeIdUri;
    }

    /** The value for the event. */
    public String getValue() {
        return value;
    }

    /** The duration of the event in milliseconds, or null if unknown. */
    public Long getDurationMs() {
        return durationMs;
    }

    /** The instance identifier. */
    public long getId() {
        return id;
    }

    /** The body of the message. */
    public byte[] getMessageData() {
        return messageData;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact classes, so an instance of a subclass never equals an EventMessage.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        EventMessage other = (EventMessage) obj;
        return java.util.Objects.equals(schemeIdUri, other.schemeIdUri)
                && java.util.Objects.equals(value, other.value)
                && java.util.Objects.equals(durationMs, other.durationMs)
                && id == other.id
                && java.util.Arrays.equals(messageData, other.messageData);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + java.util.Objects.hashCode(schemeIdUri);
        result = 31 * result + java.util.Objects.hashCode(value);
        result = 31 * result + java.util.Objects.hashCode(durationMs);
        result = 31 * result + Long.hashCode(id);
        result = 31 * result + java.util.Arrays.hashCode(messageData);
        return result;
    }

    @Override
    public String toString() {
        // Prints the body as its byte count, e.g. "messageData=12 bytes", or as "null".
        return "EventMessage(" + "schemeIdUri=" + schemeIdUri + ", " + "value=" + value + ", " + "durationMs=" + durationMs + ", " + "id=" + id + ", " + "messageData=" + (messageData == null ? "null" : messageData.length + " bytes") + ")";
    }
}
