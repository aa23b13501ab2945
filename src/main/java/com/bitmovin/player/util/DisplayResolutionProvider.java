package com.bitmovin.player.util;

import android.content.Context;
import android.graphics.Point;

import c.b.b.b.d2.l0;

/**
 * Supplies a Resolution built from the Point obtained for this context and kept in the delegate.
 */
public final class DisplayResolutionProvider implements ResolutionProvider {
    private final Context context;
    private final e.e_2 resolution$delegate;

    public DisplayResolutionProvider(Context context) {
        this.context = context;
        this.resolution$delegate = e.f_2.a(() -> {
            Point point = l0.L(this.context);
            return ResolutionFactory.fromPoint(point);
        });
    }

    @Override
    public Resolution getResolution() {
        return (Resolution) this.resolution$delegate.getValue();
    }
}
