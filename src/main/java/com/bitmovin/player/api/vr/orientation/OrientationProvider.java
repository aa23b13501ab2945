package com.bitmovin.player.api.vr.orientation;

/**
 * A source of orientation for VR playback, such as the gyroscope or touch gestures. The player
 * reads getOrientation on every rendered frame while the provider is enabled.
 */
public interface OrientationProvider {

    /**
     * Starts delivering orientation.
     */
    void enable();

    /**
     * Stops delivering orientation; getOrientation keeps its last value.
     */
    void disable();

    boolean isEnabled();

    /**
     * The orientation this provider contributes, in degrees (x pitch, y yaw, z roll).
     */
    Vector3 getOrientation();

    /**
     * Makes the current orientation the new zero, so the view does not jump when the provider
     * is switched on or the viewing direction is set from outside.
     */
    void reset();
}
