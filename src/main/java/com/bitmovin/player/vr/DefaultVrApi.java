/*
 * Keeps VR settings in plain fields, so a value read back is the last value set, or the initial
 * default. Every getter and setter is synchronized on the instance, so a value written on one
 * thread is seen by a read on another. The step in moveViewingDirection, which reads the direction
 * and replaces it, also runs under that lock.
 */
package com.bitmovin.player.vr;

import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.api.vr.VrRenderer;
import com.bitmovin.player.api.vr.orientation.OrientationProvider;
import com.bitmovin.player.api.vr.orientation.Vector3;
import com.bitmovin.player.api.vr.orientation.ViewingDirection;

/**
 * A VrApi that renders nothing itself and only keeps the VR settings it is given, used where no
 * local VR rendering takes place (the casting playback scope). Defaults follow VrConfig.
 */
public final class DefaultVrApi implements VrApi {
    /**
     * Null until a provider is set; nothing here creates one.
     */
    private OrientationProvider gyroscopicOrientationProvider;
    private OrientationProvider touchOrientationProvider;
    /**
     * Starts non-null and only non-null directions replace it, so getViewingDirection cannot
     * return null.
     */
    private ViewingDirection viewingDirection = new ViewingDirection(0, 0, 0);
    /**
     * Initial interval for viewing direction change events, in the same unit the caller uses
     * (0.25).
     */
    private double viewingDirectionChangeEventInterval = 0.25;
    /**
     * Initial change threshold (5.0), returned as set until a setter changes it.
     */
    private double viewingDirectionChangeThreshold = 5.0;
    private boolean gyroscopeEnabled;
    private boolean stereo;
    /**
     * Touch control starts enabled; the gyroscope and stereo flags start false.
     */
    private boolean touchControlEnabled = true;
    private VrRenderer vrRenderer;

    @Override
    public synchronized OrientationProvider getGyroscopicOrientationProvider() {
        return gyroscopicOrientationProvider;
    }

    @Override
    public synchronized OrientationProvider getTouchOrientationProvider() {
        return touchOrientationProvider;
    }

    @Override
    public synchronized ViewingDirection getViewingDirection() {
        return viewingDirection;
    }

    @Override
    public synchronized double getViewingDirectionChangeEventInterval() {
        return viewingDirectionChangeEventInterval;
    }

    @Override
    public synchronized double getViewingDirectionChangeThreshold() {
        return viewingDirectionChangeThreshold;
    }

    @Override
    public synchronized boolean isGyroscopeEnabled() {
        return gyroscopeEnabled;
    }

    @Override
    public synchronized boolean isStereo() {
        return stereo;
    }

    @Override
    public synchronized boolean isTouchControlEnabled() {
        return touchControlEnabled;
    }

    /**
     * Adds the offset to the kept direction (x pitch, y yaw, z roll); ViewingDirection normalizes
     * the result.
     */
    @Override
    public synchronized void moveViewingDirection(Vector3 orientationOffset) {
        // Reading and replacing happen under one lock, so two concurrent moves both take effect.
        ViewingDirection current = viewingDirection;
        // The constructor takes pitch, roll, yaw in that order, so z goes to the second argument.
        // Example: pitch 10 and offset x 5 give pitch 15.
        viewingDirection = new ViewingDirection(current.getPitch() + orientationOffset.getX(),
                current.getRoll() + orientationOffset.getZ(), current.getYaw() + orientationOffset.getY());
    }

    @Override
    public synchronized void setGyroscopeEnabled(boolean enabled) {
        gyroscopeEnabled = enabled;
    }

    @Override
    public synchronized void setGyroscopicOrientationProvider(OrientationProvider provider) {
        gyroscopicOrientationProvider = provider;
    }

    @Override
    public synchronized void setStereo(boolean enabled) {
        stereo = enabled;
    }

    @Override
    public synchronized void setTouchControlEnabled(boolean enabled) {
        touchControlEnabled = enabled;
    }

    @Override
    public synchronized void setTouchOrientationProvider(OrientationProvider provider) {
        touchOrientationProvider = provider;
    }

    @Override
    public synchronized void setViewingDirection(ViewingDirection viewingDirection) {
        // A null direction is ignored and the previous direction is kept, which keeps the non-null
        // rule for the field.
        if (viewingDirection != null) {
            this.viewingDirection = viewingDirection;
        }
    }

    @Override
    public synchronized void setViewingDirectionChangeEventInterval(double changeEventInterval) {
        viewingDirectionChangeEventInterval = changeEventInterval;
    }

    @Override
    public synchronized void setViewingDirectionChangeThreshold(double changeThreshold) {
        viewingDirectionChangeThreshold = changeThreshold;
    }

    @Override
    public synchronized void setVrRenderer(VrRenderer vrRenderer) {
        this.vrRenderer = vrRenderer;
    }
}
