/*
 * Turns an Android Point into a Resolution, reading x as the width and y as the height.
 */
package com.bitmovin.player.util;

import android.graphics.Point;

public final class ResolutionFactory {
    public static final Resolution fromPoint(Point point) {
        return createFromPoint(point);
    }

    private static final Resolution createFromPoint(Point point) {
        return new Resolution(point.x, point.y);
    }
}
