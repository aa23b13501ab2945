/*
 * Checked exception that wraps the cause of a DRM session failure; the no-argument constructor
 * passes mask 1, so the cause becomes null.
 */
package com.bitmovin.player.api.deficiency.exception;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DrmSessionException extends Exception {
    public /* synthetic */ DrmSessionException(Throwable cause, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : cause);
    }

    public DrmSessionException(Throwable cause) {
        super(cause);
    }

    public DrmSessionException() {
        this(null, 1, null);
    }
}
