/*
 * Holds no VR state itself, so every result depends on the VrRenderer2 passed in. Two setters do
 * more than forward a value. setGyroscopeEnabled turns the flag into enableTracking or
 * disableTracking calls. setTouchControlEnabled acts on the touch provider object directly instead
 * of on the renderer.
 */
package com.bitmovin.player.vr;

import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.api.vr.VrRenderer;
import com.bitmovin.player.api.vr.orientation.OrientationProvider;
import com.bitmovin.player.api.vr.orientation.Vector3;
import com.bitmovin.player.api.vr.orientation.ViewingDirection;

/**
 * The local player's VrApi: every call goes to the player's VrRenderer2. Enabling the gyroscope
 * switches tracking; enabling touch control switches the touch provider on or off.
 */
public final class VrApiImpl implements VrApi {
    /**
     * The player's VR component; it is set once in the constructor and never replaced.
     */
    private final VrRenderer2 vrRenderer;

    public VrApiImpl(VrRenderer2 vrRenderer) {
        this.vrRenderer = vrRenderer;
    }

    @Override
    public OrientationProvider getGyroscopicOrientationProvider() {
        return vrRenderer.getGyroscopicOrientationProvider();
    }

    @Override
    public OrientationProvider getTouchOrientationProvider() {
        return vrRenderer.getTouchOrientationProvider();
    }

    @Override
    public ViewingDirection getViewingDirection() {
        return vrRenderer.getViewingDirection();
    }

    @Override
    public double getViewingDirectionChangeEventInterval() {
        return vrRenderer.getViewingDirectionChangeEventInterval();
    }

    @Override
    public double getViewingDirectionChangeThreshold() {
        return vrRenderer.getViewingDirectionChangeThreshold();
    }

    @Override
    public boolean isGyroscopeEnabled() {
        return vrRenderer.isGyroscopeEnabled();
    }

    @Override
    public boolean isStereo() {
        return vrRenderer.isStereo();
    }

    @Override
    public boolean isTouchControlEnabled() {
        return vrRenderer.isTouchControlEnabled();
    }

    @Override
    public void moveViewingDirection(Vector3 orientationOffset) {
        vrRenderer.moveViewingDirection(orientationOffset);
    }

    @Override
    public void setGyroscopeEnabled(boolean enabled) {
        // No gyroscope flag is set here; isGyroscopeEnabled reports whatever the renderer derives
        // from these tracking calls.
        if (enabled) {
            vrRenderer.enableTracking();
        } else {
            vrRenderer.disableTracking();
        }
    }

    @Override
    public void setGyroscopicOrientationProvider(OrientationProvider provider) {
        vrRenderer.setGyroscopicOrientationProvider(provider);
    }

    @Override
    public void setStereo(boolean enabled) {
        vrRenderer.setStereo(enabled);
    }

    /**
     * Without a touch provider (no PlayerView showing VR content) there is nothing to switch.
     */
    @Override
    public void setTouchControlEnabled(boolean enabled) {
        // Fetched at call time, so this acts on whichever touch provider is set now, not on one
        // set later.
        OrientationProvider touchProvider = vrRenderer.getTouchOrientationProvider();
        if (touchProvider == null) {
            return;
        }
        // isTouchControlEnabled still reads from the renderer, not from the provider switched
        // here.
        if (enabled) {
            touchProvider.enable();
        } else {
            touchProvider.disable();
        }
    }

    @Override
    public void setTouchOrientationProvider(OrientationProvider provider) {
        vrRenderer.setTouchOrientationProvider(provider);
    }

    @Override
    public void setViewingDirection(ViewingDirection viewingDirection) {
        vrRenderer.setViewingDirection(viewingDirection);
    }

    @Override
    public void setViewingDirectionChangeEventInterval(double changeEventInterval) {
        vrRenderer.setViewingDirectionChangeEventInterval(changeEventInterval);
    }

    @Override
    public void setViewingDirectionChangeThreshold(double changeThreshold) {
        vrRenderer.setViewingDirectionChangeThreshold(changeThreshold);
    }

    @Override
    public void setVrRenderer(VrRenderer vrRenderer) {
        // The field is the VrRenderer2 and the argument is the public VrRenderer; a null argument
        // is passed on as it is.
        this.vrRenderer.setVrRenderer(vrRenderer);
    }
}
