package com.bitmovin.player.ads;

import android.view.SurfaceView;
import android.view.View;

/**
 * Helpers for the ad player's surface view.
 */
public final class SurfaceViewExtensionsKt {
    private SurfaceViewExtensionsKt() {
    }

    /**
     * Destroys the view's surface and creates a new one: a SurfaceView drops its surface when it
     * is hidden with GONE and creates a fresh one when it is shown again.
     */
    public static final void recreate(SurfaceView surfaceView) {
        int visibility = surfaceView.getVisibility();
        surfaceView.setVisibility(View.GONE);
        surfaceView.setVisibility(visibility);
    }
}
