/*
 * Layout that holds one rendering child at a time, a plain SurfaceView for non-VR content or a
 * VrGlSurfaceView for VR. The child is chosen from the player's current source VR content type.
 * Whichever child is active, its Surface is reported to an optional BitmovinSurfaceListener, and
 * pause and resume reach only the GL view. The VR controller is available only while the GL view
 * is attached.
 */
package com.bitmovin.player.vr;

import android.content.Context;
import android.graphics.Color;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.vr.BitmovinSurfaceListener;
import com.bitmovin.player.api.vr.VrContentType;
import com.bitmovin.player.api.vr.VrRenderer;

public class VrSurfaceContainer extends RelativeLayout {
    private VrGlSurfaceView glView;
    private SurfaceView surfaceView;
    private Context context;
    private Player player;
    private BitmovinSurfaceListener surfaceListener;

    public VrSurfaceContainer(Context context, Player player) {
        super(context);
        initialize(context, player);
    }

    private void initialize(Context context, Player player) {
        this.context = context;
        setBackgroundColor(Color.TRANSPARENT);
        setPlayer(player);
    }

    private void notifySurfaceChanged(Surface surface) {
        if(surfaceListener != null)
            surfaceListener.onSurfaceChanged(surface);
    }

    /**
     * Replaces any child with a new SurfaceView. A present GL view is paused before being dropped
     * so that its render thread stops.
     */
    private void attachSurfaceView() {
        this.removeAllViews();
        if (this.glView != null) {
            this.glView.onPause();
            this.glView = null;
        }
        this.surfaceView = new SurfaceView(context);
        this.surfaceView.setBackgroundColor(Color.TRANSPARENT);

        this.surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            // The holder's Surface is reported on creation and null on destruction; size and
            // format changes are ignored.
            public void surfaceCreated(SurfaceHolder holder) {
                notifySurfaceChanged(holder.getSurface());
            }

            public void surfaceDestroyed(SurfaceHolder holder) {
                notifySurfaceChanged(null);
            }
        });
        this.addView(this.surfaceView);
    }

    /**
     * Always builds a fresh VrGlSurfaceView for the current player. Its Surface reaches the
     * listener through the view's surface callback.
     */
    private void attachGlView() {
        this.removeAllViews();
        if (this.surfaceView != null) {
            this.surfaceView = null;
        }
        this.glView = new VrGlSurfaceView(context, player);
        this.glView.setBackgroundColor(Color.TRANSPARENT);
        glView.setSurfaceListener(new VrGlSurfaceView.SurfaceListener() {
            @Override
            public void onSurfaceAvailable(Surface surface) {
                notifySurfaceChanged(surface);
            }
        });
        this.addView(this.glView);
    }

    public boolean isVrRendering() {
        return (glView != null);
    }

    /**
     * The listener is cleared first, so any surface notification triggered while views are removed
     * reaches no one; the GL view is then paused and both child references are dropped.
     */
    public void release() {
        setBitmovinSurfaceListener(null);
        removeAllViews();
        if (glView != null) {
            glView.onPause();
            this.glView = null;
        }
        if (this.surfaceView != null) {
            this.surfaceView = null;
        }
    }

    public void onAttach() {
        // currently do nothing
    }


    public void onDetach() {
        // currently do nothing
    }

    public void onResume() {
        // resume OpenGL environment if present
        if (glView != null) {
            glView.onResume();
        }
    }

    public void onPause() {
        // pause OpenGL environment if present
        if (glView != null) {
            glView.onPause();
        }
    }

    /**
     * Returns null while the plain SurfaceView mode is active.
     */
    public VrRenderer getVrController() {
        return this.isVrRendering() ? glView.getVrController() : null;
    }

    /**
     * Chooses the plain view when there is no player, no source, a null content type, or
     * VrContentType.None, and the GL view otherwise. Either way the child is rebuilt even if the
     * mode is unchanged, so each setPlayer call recreates it.
     */
    public void updateRenderMode() {
        if (player == null || player.getSource() == null || player.getSource().getConfig().getVrConfig().getVrContentType() == null
                || player.getSource().getConfig().getVrConfig().getVrContentType() == VrContentType.None) {
            attachSurfaceView();
        } else {
            attachGlView();
        }
    }

    public void setBitmovinSurfaceListener(BitmovinSurfaceListener surfaceListener) {
        this.surfaceListener = surfaceListener;
    }

    public void setPlayer(Player player) {
        this.player = player;
        updateRenderMode();
    }

    /**
     * Unlike updateRenderMode, this rebuilds only on a real mode change; asking for the current
     * mode, such as true while the GL view is attached, does nothing.
     */
    public void setVrRendering(boolean vrRendering) {
        if (isVrRendering() == vrRendering) {
            return;
        }

        if(vrRendering) {
            attachGlView();
        }
        else {
            attachSurfaceView();
        }
    }
}
