package com.bitmovin.player.api.deficiency.exception;

import e.y.d.h_2;

public final class UnsupportedDrmException extends Exception {
    /**
     * Bit 1 of mask replaces the message with null; the marker is never read.
     */
    public /* synthetic */ UnsupportedDrmException(String message, int mask, h_2 marker) {
        this((mask & 1) != 0 ? null : message);
    }

    public UnsupportedDrmException(String message) {
        super(message);
    }

    /**
     * Bit 1 of mask replaces the cause with null; the marker is never read.
     */
    public /* synthetic */ UnsupportedDrmException(Throwable cause, int mask, h_2 marker) {
        this((mask & 1) != 0 ? null : cause);
    }

    public UnsupportedDrmException(Throwable cause) {
        super(cause);
    }
}
