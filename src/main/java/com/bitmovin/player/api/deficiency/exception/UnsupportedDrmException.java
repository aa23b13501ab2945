/*
 * Checked exception for DRM that cannot be used, built from either a message or a cause. Each
 * mask-based constructor replaces its argument with null when bit 0 is set. There is no
 * no-argument constructor.
 */
package com.bitmovin.player.api.deficiency.exception;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UnsupportedDrmException extends Exception {
    public /* synthetic */ UnsupportedDrmException(String message, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : message);
    }

    public UnsupportedDrmException(String message) {
        super(message);
    }

    public /* synthetic */ UnsupportedDrmException(Throwable cause, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : cause);
    }

    public UnsupportedDrmException(Throwable cause) {
        super(cause);
    }
}
