/*
 * IOException subtype for a missing connection, so handlers that catch IOException also catch it;
 * the no-argument constructor passes mask 1, which makes the message null.
 */
package com.bitmovin.player.api.deficiency.exception;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.IOException;

public final class NoConnectionException extends IOException {
    public /* synthetic */ NoConnectionException(String message, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : message);
    }

    public NoConnectionException(String message) {
        super(message);
    }

    public NoConnectionException() {
        this(null, 1, null);
    }
}
