/*
 * Static helpers for wrapped media periods. createWrappedPeriod asks the source for the inner
 * period using a placeholder allocator, then hands it to MediaPeriodFactoryKt to build a
 * LateInitMediaPeriod that reports preparation through onPrepared. unwrapMediaPeriod removes one
 * wrapping layer so that callers can give the source back the period it created.
 */
package com.bitmovin.player.exoplayer.source;

import com.bitmovin.player.preprocess.LateInitAllocator;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MediaPeriodsKt {
    public static final MediaPeriod unwrapMediaPeriod(MediaPeriod mediaPeriod) {
        return unwrapPeriod(mediaPeriod);
    }

    public static final LateInitMediaPeriod createWrappedPeriod(MediaSource mediaSource, Object periodUid, Function1<? super MediaPeriod, Unit> onPrepared) {
        return createPeriodWithCallback(mediaSource, periodUid, onPrepared);
    }

    private static MediaPeriod unwrapPeriod(MediaPeriod period) {
        // Only one layer is removed, and periods that do not implement WrappedMediaPeriod are
        // returned unchanged.
        return period instanceof WrappedMediaPeriod ? ((WrappedMediaPeriod) period).getUnwrappedPeriod() : period;
    }

    private static LateInitMediaPeriod createPeriodWithCallback(MediaSource mediaSource, Object periodUid, Function1<? super MediaPeriod, Unit> onPrepared) {
        final MediaSource.MediaPeriodId mediaPeriodId = new MediaSource.MediaPeriodId(periodUid);
        // The LateInitAllocator stands in until PeriodManager.createPeriod passes the real
        // allocator to bindAllocator.
        final LateInitAllocator allocator = new LateInitAllocator();
        // Start position 0 is used here because the real start position arrives later through
        // bindAllocator.
        final MediaPeriod wrapped = mediaSource.createPeriod(mediaPeriodId, allocator, 0L);
        return MediaPeriodFactoryKt.createLateInitMediaPeriod(wrapped, allocator, mediaPeriodId, onPrepared);
    }
}
