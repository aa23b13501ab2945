/*
 * Reports the current display mode size as a Resolution. The size is computed on the first request
 * and cached after that.
 */
package com.bitmovin.player.util;

import android.content.Context;
import android.graphics.Point;

import com.google.android.exoplayer2.util.Util;

public final class DisplayResolutionProvider implements ResolutionProvider {
    private final Context context;
    private final kotlin.Lazy resolution$delegate;

    public DisplayResolutionProvider(Context context) {
        this.context = context;
        // kotlin.lazy runs this lambda once, so later changes to the display mode are not
        // reflected in getResolution.
        this.resolution$delegate = kotlin.LazyKt.lazy(() -> {
            Point point = Util.getCurrentDisplayModeSize(this.context);
            return ResolutionFactory.fromPoint(point);
        });
    }

    @Override
    public Resolution getResolution() {
        return (Resolution) this.resolution$delegate.getValue();
    }
}
