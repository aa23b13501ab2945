package com.bitmovin.player.vr;

import android.graphics.SurfaceTexture;

/**
 * Told by VrGlRenderer when the SurfaceTexture that receives the video frames has been created
 * on the GL thread.
 */
public interface SurfaceTextureCallback {

    void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture);
}
