/*
 * Hosts VR video in an OpenGL ES 2 surface view driven by a VrGlRenderer that it creates and
 * attaches. When the renderer reports a SurfaceTexture, the view wraps it in a new Surface, hands
 * that to the optional listener, and only then releases the previous Surface. It also exposes the
 * renderer as the VrRenderer and lets callers swap the player the renderer uses.
 */
package com.bitmovin.player.vr;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.vr.VrRenderer;

/**
 * GlSurfaceView for VR video content
 */
public class VrGlSurfaceView extends GLSurfaceView implements SurfaceTextureCallback {

    interface SurfaceListener {
        void onSurfaceAvailable(Surface surface);
    }


    private VrGlRenderer renderer;
    private Surface surface;
    private SurfaceTexture surfaceTexture;
    private SurfaceListener surfaceListener;


    public VrGlSurfaceView(Context context, Player player) {
        super(context);
        initRenderer(player);
    }

    private void initRenderer(Player player) {
        // GLSurfaceView requires the client version to be set before setRenderer, which is why
        // these calls precede it.
        setEGLContextClientVersion(2);

        // keep OpenGL context when application paused and resumed
        setPreserveEGLContextOnPause(true);
        renderer = new VrGlRenderer(player);
        renderer.attachTo(this);
        setRenderer(renderer);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st) {
        // callback from VrGlRenderer
        this.surfaceTexture = st;
        // The old Surface is kept until the listener has received the new one, so the consumer
        // switches to the new Surface before the old one is released; on the first call,
        // oldSurface is null.
        Surface oldSurface = this.surface;
        Surface surface = new Surface(st);
        this.surface = surface;
        if(surfaceListener != null) {
            surfaceListener.onSurfaceAvailable(surface);
        }
        if (oldSurface != null) {
            oldSurface.release();
        }
    }

    public VrRenderer getVrController() {
        return renderer;
    }

    public void setPlayer(Player player) {
        renderer.setPlayer(player);
    }

    public void setSurfaceListener(SurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }
}
