/*
 * Checked exception for an operation that is not allowed; when bit 0 of the mask is set the
 * message is replaced by null, which is what the no-argument constructor does.
 */
package com.bitmovin.player.api.deficiency.exception;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IllegalOperationException extends Exception {
    public /* synthetic */ IllegalOperationException(String message, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : message);
    }

    public IllegalOperationException(String message) {
        super(message);
    }

    public IllegalOperationException() {
        this(null, 1, null);
    }
}
