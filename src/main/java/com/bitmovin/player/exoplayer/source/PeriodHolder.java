/*
 * Pairs a LateInitMediaPeriod with a replaceable prepared callback and with the external period id
 * that was most recently bound to it. PeriodManager keeps one holder per period uid. The period
 * never changes. The callback and the id may start as null and are filled in later through their
 * setters. Equality, hashing and toString cover all three fields, so calling a setter changes the
 * holder's hash.
 */
package com.bitmovin.player.exoplayer.source;

import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

final class PeriodHolder {
    private final LateInitMediaPeriod period;
    /**
     * May be null, which means that nobody is notified when the period finishes preparing.
     */
    private Function1<? super MediaPeriod, Unit> onPreparedCallback;
    private MediaSource.MediaPeriodId externalId;

    public PeriodHolder(LateInitMediaPeriod period, Function1<? super MediaPeriod, Unit> onPreparedCallback, MediaSource.MediaPeriodId externalId) {
        this.period = period;
        this.onPreparedCallback = onPreparedCallback;
        this.externalId = externalId;
    }

    /**
     * The cast is unchecked, but a function that accepts a supertype of MediaPeriod accepts any
     * MediaPeriod, so invoking the result with a MediaPeriod is valid.
     */
    @SuppressWarnings("unchecked")
    public final Function1<MediaPeriod, Unit> getOnPreparedCallback() {
        return (Function1<MediaPeriod, Unit>) onPreparedCallback;
    }

    /**
     * Set by PeriodManager.createPeriod each time the player binds this period.
     */
    public final void setExternalId(MediaSource.MediaPeriodId externalId) {
        this.externalId = externalId;
    }

    public final void setOnPreparedCallback(Function1<? super MediaPeriod, Unit> onPreparedCallback) {
        this.onPreparedCallback = onPreparedCallback;
    }

    public final LateInitMediaPeriod getPeriod() {
        return this.period;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        if (!(other instanceof PeriodHolder))
            return false;

        final PeriodHolder that = (PeriodHolder) other;

        // Compares the fields in order and stops at the first mismatch; areEqual treats two nulls
        // as equal.
        if (!Intrinsics.areEqual(this.period, that.period))
            return false;
        if (!Intrinsics.areEqual(this.onPreparedCallback, that.onPreparedCallback))
            return false;
        if (!Intrinsics.areEqual(this.externalId, that.externalId))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // hash = (period * 31 + callback) * 31 + id, where each null counts as 0. For example,
        // period 2, a null callback and id 5 give (62 + 0) * 31 + 5 = 1927.
        int result = this.period.hashCode() * 31;
        final Function1<? super MediaPeriod, Unit> onPreparedCallback = this.onPreparedCallback;
        result = (result + (onPreparedCallback == null ? 0 : onPreparedCallback.hashCode())) * 31;
        final MediaSource.MediaPeriodId externalId = this.externalId;
        return result + (externalId != null ? externalId.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "PeriodHolder(period=" + this.period + ", onPreparedCallback=" + this.onPreparedCallback + ", externalId=" + this.externalId + ")";
    }
}
