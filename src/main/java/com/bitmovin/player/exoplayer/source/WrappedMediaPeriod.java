/*
 * Interface for a period that wraps another period, exposing both the wrapped period and the
 * innermost one. Unwrapper resolves one extra layer of nesting.
 */
package com.bitmovin.player.exoplayer.source;

import com.google.android.exoplayer2.source.MediaPeriod;

public interface WrappedMediaPeriod {
    MediaPeriod getWrappedPeriod();

    MediaPeriod getUnwrappedPeriod();

    final class Unwrapper {
        public static MediaPeriod unwrap(WrappedMediaPeriod wrappedMediaPeriod) {
            MediaPeriod it = wrappedMediaPeriod.getWrappedPeriod();
            // If the wrapped period is itself a wrapper, returns that wrapper's unwrapped period;
            // otherwise returns the wrapped period as is.
            return it instanceof WrappedMediaPeriod ? ((WrappedMediaPeriod) it).getUnwrappedPeriod() : it;
        }
    }
}
