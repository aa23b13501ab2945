package com.bitmovin.player.api.vr;

import android.view.Surface;

/**
 * Receives the new Surface each time the player surface changes.
 */
public interface BitmovinSurfaceListener {

    /**
     * Is called when the player surface has changed.
     */
    void onSurfaceChanged(Surface surface);
}
