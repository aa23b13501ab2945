/*
 * Unchecked error raised when a source ID already has a registered scope; the message quotes that
 * ID.
 */
package com.bitmovin.player.di;

import kotlin.jvm.internal.Intrinsics;

public final class ScopeAlreadyRegisteredException extends RuntimeException {
    public ScopeAlreadyRegisteredException(String sourceId) {
        super("A scope for source ID " + sourceId + " is already registered");
        Intrinsics.checkNotNullParameter(sourceId, "sourceId");
    }
}
