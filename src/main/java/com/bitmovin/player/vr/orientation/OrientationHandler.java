package com.bitmovin.player.vr.orientation;

import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.api.vr.orientation.OrientationProvider;
import com.bitmovin.player.api.vr.orientation.Vector3;
import com.bitmovin.player.api.vr.orientation.ViewingDirection;

/**
 * Works out the viewing direction of VR content from the gyroscopic and touch providers and from
 * directions set through the API, and reports its changes. update is called once per rendered
 * frame.
 */
public interface OrientationHandler {

    /**
     * The source whose VR config (start position, viewing window, event interval and threshold)
     * applies; null when no source is active.
     */
    void setSourceConfig(SourceConfig sourceConfig);

    /**
     * Advances the viewing direction by one frame of frameTime seconds.
     */
    void update(double frameTime);

    /**
     * Switches the gyroscope on.
     */
    void enableTracking();

    /**
     * Switches the gyroscope off.
     */
    void disableTracking();

    /**
     * Stops reading the gyroscope for now, without changing whether it is enabled.
     */
    void pauseTracking();

    /**
     * Reads the gyroscope again after pauseTracking, if it is enabled.
     */
    void resumeTracking();

    boolean isGyroscopeEnabled();

    boolean isTouchControlEnabled();

    OrientationProvider getGyroscopicOrientationProvider();

    void setGyroscopicOrientationProvider(OrientationProvider provider);

    OrientationProvider getTouchOrientationProvider();

    void setTouchOrientationProvider(OrientationProvider provider);

    ViewingDirection getViewingDirection();

    void setViewingDirection(ViewingDirection viewingDirection);

    /**
     * Moves the viewing direction by the given offset in degrees (x pitch, y yaw, z roll).
     */
    void moveViewingDirection(Vector3 offset);

    double getViewingDirectionChangeEventInterval();

    void setViewingDirectionChangeEventInterval(double interval);

    double getViewingDirectionChangeThreshold();

    void setViewingDirectionChangeThreshold(double threshold);
}
