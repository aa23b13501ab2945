package com.bitmovin.player.vr;

import com.bitmovin.player.api.vr.VrRenderer;
import com.bitmovin.player.api.vr.orientation.OrientationProvider;
import com.bitmovin.player.api.vr.orientation.Vector3;
import com.bitmovin.player.api.vr.orientation.ViewingDirection;

/**
 * The player's VR component (VrController): follows the player's sources, drives the orientation
 * handler from the renderer's frames and holds the VR state that VrApiImpl exposes.
 */
public interface VrRenderer2 {

    void start();

    void stop();

    /**
     * Switches gyroscope tracking on.
     */
    void enableTracking();

    /**
     * Switches gyroscope tracking off.
     */
    void disableTracking();

    /**
     * Suspends gyroscope tracking without changing whether it is enabled.
     */
    void pauseTracking();

    /**
     * Resumes gyroscope tracking suspended by pauseTracking.
     */
    void resumeTracking();

    OrientationProvider getGyroscopicOrientationProvider();

    void setGyroscopicOrientationProvider(OrientationProvider provider);

    OrientationProvider getTouchOrientationProvider();

    void setTouchOrientationProvider(OrientationProvider provider);

    ViewingDirection getViewingDirection();

    void setViewingDirection(ViewingDirection direction);

    void moveViewingDirection(Vector3 direction);

    double getViewingDirectionChangeEventInterval();

    void setViewingDirectionChangeEventInterval(double interval);

    double getViewingDirectionChangeThreshold();

    void setViewingDirectionChangeThreshold(double threshold);

    boolean isGyroscopeEnabled();

    boolean isTouchControlEnabled();

    boolean isStereo();

    void setStereo(boolean stereo);

    /**
     * Attaches the renderer that draws the VR content, or detaches the current one when null.
     */
    void setVrRenderer(VrRenderer renderer);
}
