package com.bitmovin.player.api.vr;

import com.bitmovin.player.api.vr.orientation.OrientationProvider;
import com.bitmovin.player.api.vr.orientation.Vector3;
import com.bitmovin.player.api.vr.orientation.ViewingDirection;

/**
 * @hide
 */
public interface VrApi {

    /**
     * @return Return the orientation provider which is used when the gyroscope is activated in VR mode.
     */
    OrientationProvider getGyroscopicOrientationProvider();

    /**
     * Returns the orientation provider which is used when touch control is activated in VR mode.
     * @return The orientation provider which is used when touch control is activated in VR mode.
     */
    OrientationProvider getTouchOrientationProvider();

    /**
     * @return Returns the current viewing direction.
     */
    ViewingDirection getViewingDirection();

    /**
     * The minimum interval in seconds after which the event for changing of the viewing direction is fired.
     */
    double getViewingDirectionChangeEventInterval();

    /**
     * The minimum change threshold of the orientation which must be passed before the viewing direction change event is fired.
     */
    double getViewingDirectionChangeThreshold();

    /**
     * Returns whether the gyroscope is enabled in VR mode.
     */
    boolean isGyroscopeEnabled();

    /**
     * Returns the stereo mode state. Returns true when split screen rendering is active.
     */
    boolean isStereo();

    /**
     * Returns the touch control state. While touch control is enabled the player can be controlled when you swipe the finger over the screen.
     */
    boolean isTouchControlEnabled();

    /**
     * Moves the current viewing direction by given offset.
     */
    void moveViewingDirection(Vector3 orientationOffset);

    /**
     * Enables the gyroscope in VR mode. While gyroscope is enabled the player can be controlled over the screen by moving the mobile device.
     */
    void setGyroscopeEnabled(boolean enabled);

    /**
     * @param provider The provider which is used for changing the viewing direction when the gyroscope is activated in VR mode.
     */
    void setGyroscopicOrientationProvider(OrientationProvider provider);

    /**
     * Enables or disables the stereo mode (split screen rendering).
     */
    void setStereo(boolean enabled);

    /**
     * Activate/Deactivate touch control.
     * @param enabled Enables or disables touch control for interaction with VR player
     */
    void setTouchControlEnabled(boolean enabled);

    /**
     * The given provider is used for changing orientation when touch control is activated in VR mode.
     * @param provider The provider which is used when touch control is activated in VR mode.
     */
    void setTouchOrientationProvider(OrientationProvider provider);

    /**
     * Sets the viewing direction.
     * @param viewingDirection The viewing direction.
     */
    void setViewingDirection(ViewingDirection viewingDirection);

    /**
     * Sets the minimum interval after which the event for changing of the viewing direction is fired.
     */
    void setViewingDirectionChangeEventInterval(double changeEventInterval);

    /**
     * Sets the minimum change threshold of the orientation which must be passed before the viewing direction change event is fired.
     */
    void setViewingDirectionChangeThreshold(double changeThreshold);

    /**
     * Internal hook, hidden like the rest of this interface; the renderer handles update callbacks
     * and the source config.
     */
    void setVrRenderer(VrRenderer vrRenderer);
}
