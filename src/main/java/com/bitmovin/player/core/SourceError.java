package com.bitmovin.player.core;

import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Message holder for source failures; only the nested subclasses can create one.
 */
public abstract class SourceError {
    private final String message;

    private SourceError(String message) {
        this.message = message;
    }

    /**
     * Subclasses pass null for the marker, which only separates this signature from the private
     * one.
     */
    public SourceError(String message, DefaultConstructorMarker marker) {
        this(message);
    }

    public final String getMessage() {
        return this.message;
    }

    public static final class GenericSourceError extends SourceError {
        public GenericSourceError(String message) {
            super(message, null);
        }
    }

    public static final class IOSourceError extends SourceError {
        private final IOException cause;

        public IOSourceError(String message, IOException cause) {
            super(message, null);
            this.cause = cause;
        }

        // Applies the defaults for the arguments flagged in the mask
        public IOSourceError(String message, IOException cause, int mask, DefaultConstructorMarker marker) {
            // Bit 1 clears the message and bit 2 clears the cause, e.g. mask 3 builds an error
            // with both null.
            this((mask & 1) != 0 ? null : message, (mask & 2) != 0 ? null : cause);
        }
    }
}
