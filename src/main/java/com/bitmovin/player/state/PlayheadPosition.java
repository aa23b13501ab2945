/*
 * Value object that pairs a non-null source id with a position within that source. Equality and
 * hash cover both fields.
 */
package com.bitmovin.player.state;

import kotlin.jvm.internal.Intrinsics;

public final class PlayheadPosition {
    private final double position;
    private final String sourceId;

    public PlayheadPosition(String sourceId, double position) {
        Intrinsics.checkNotNullParameter(sourceId, "sourceId");
        this.sourceId = sourceId;
        this.position = position;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlayheadPosition)) {
            return false;
        }
        PlayheadPosition playheadPosition = (PlayheadPosition) obj;
        // The position compares as a boxed Double, so NaN matches NaN and 0.0 differs from -0.0,
        // consistent with Double.hashCode below.
        return Intrinsics.areEqual(this.sourceId, playheadPosition.sourceId) && Intrinsics.areEqual((Object) this.position, (Object) playheadPosition.position);
    }

    public int hashCode() {
        return (this.sourceId.hashCode() * 31) + Double.hashCode(this.position);
    }

    public String toString() {
        return "PlayheadPosition(sourceId=" + this.sourceId + ", position=" + this.position + ')';
    }
}
