package com.bitmovin.player.vr.orientation;

import android.content.Context;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.api.vr.VrConfig;
import com.bitmovin.player.api.vr.VrContentType;
import com.bitmovin.player.api.vr.VrViewingWindowConfig;
import com.bitmovin.player.api.vr.orientation.OrientationProvider;
import com.bitmovin.player.api.vr.orientation.Vector3;
import com.bitmovin.player.api.vr.orientation.ViewingDirection;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;

/**
 * The player's OrientationHandler. The viewing direction is a base direction (the source's start
 * position, then whatever setViewingDirection and moveViewingDirection make of it) plus the
 * offsets of the enabled gyroscopic and touch providers, kept inside the source's viewing window.
 * <p>
 * While the direction changes, VrViewingDirectionChange is emitted at most once per event interval
 * and only when the direction moved further than the threshold since the last one;
 * VrViewingDirectionChanged follows once the direction comes to rest.
 */
public class SensorOrientationHandler implements OrientationHandler {
    private final TypedEventEmitter<Event, PrivateEvent> eventEmitter;
    private final GyroscopicOrientationProvider defaultGyroscopicProvider;

    private OrientationProvider gyroscopicOrientationProvider;
    private OrientationProvider touchOrientationProvider;
    private SourceConfig sourceConfig;

    private boolean gyroscopeEnabled = true;
    private boolean trackingPaused;

    private double basePitch;
    private double baseYaw;
    private double baseRoll;
    private volatile ViewingDirection viewingDirection = new ViewingDirection(0, 0, 0);

    private double changeEventInterval;
    private double changeThreshold;
    private ViewingDirection lastReportedDirection;
    private ViewingDirection previousFrameDirection;
    private double timeSinceLastEvent;
    private boolean changing;

    /**
     * The config service is part of the player's wiring; the source config itself arrives through
     * setSourceConfig from VrController.
     */
    public SensorOrientationHandler(Context context, TypedEventEmitter<Event, PrivateEvent> eventEmitter,
                                    PlayerConfigService configService) {
        this.eventEmitter = eventEmitter;
        this.defaultGyroscopicProvider = new GyroscopicOrientationProvider(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
        this.gyroscopicOrientationProvider = defaultGyroscopicProvider;
        VrConfig defaults = new VrConfig();
        this.changeEventInterval = defaults.getViewingDirectionChangeEventInterval();
        this.changeThreshold = defaults.getViewingDirectionChangeThreshold();
    }

    private static boolean isVrSource(SourceConfig sourceConfig) {
        if (sourceConfig == null) {
            return false;
        }
        VrContentType contentType = sourceConfig.getVrConfig().getVrContentType();
        return contentType != null && contentType != VrContentType.None;
    }

    /**
     * A new VR source starts looking at its start position with its own event settings; the
     * gyroscope runs only while VR content is active.
     */
    @Override
    public synchronized void setSourceConfig(SourceConfig sourceConfig) {
        this.sourceConfig = sourceConfig;
        if (sourceConfig != null) {
            VrConfig vrConfig = sourceConfig.getVrConfig();
            changeEventInterval = vrConfig.getViewingDirectionChangeEventInterval();
            changeThreshold = vrConfig.getViewingDirectionChangeThreshold();
            basePitch = 0;
            baseRoll = 0;
            baseYaw = vrConfig.getStartPosition();
            resetProviders();
            viewingDirection = composeDirection();
        }
        lastReportedDirection = null;
        previousFrameDirection = null;
        timeSinceLastEvent = 0;
        changing = false;
        updateGyroscopeState();
    }

    @Override
    public void update(double frameTime) {
        boolean emitChange = false;
        boolean emitChanged = false;
        synchronized (this) {
            if (!isVrSource(sourceConfig)) {
                return;
            }
            ViewingDirection direction = composeDirection();
            viewingDirection = direction;

            timeSinceLastEvent += frameTime;
            if (lastReportedDirection == null) {
                lastReportedDirection = direction;
            }
            boolean moving = previousFrameDirection != null && distance(previousFrameDirection, direction) > 0;
            previousFrameDirection = direction;

            if (changeEventInterval > 0 && timeSinceLastEvent >= changeEventInterval
                    && distance(lastReportedDirection, direction) > Math.max(changeThreshold, 0)) {
                lastReportedDirection = direction;
                timeSinceLastEvent = 0;
                changing = true;
                emitChange = true;
            } else if (changing && !moving) {
                changing = false;
                emitChanged = true;
            }
        }
        // Emitted outside the lock, so listeners may call back into the VR API.
        if (emitChange) {
            eventEmitter.emit(new PlayerEvent.VrViewingDirectionChange());
        }
        if (emitChanged) {
            eventEmitter.emit(new PlayerEvent.VrViewingDirectionChanged());
        }
    }

    @Override
    public synchronized void enableTracking() {
        gyroscopeEnabled = true;
        updateGyroscopeState();
    }

    @Override
    public synchronized void disableTracking() {
        gyroscopeEnabled = false;
        updateGyroscopeState();
    }

    @Override
    public synchronized void pauseTracking() {
        trackingPaused = true;
        updateGyroscopeState();
    }

    @Override
    public synchronized void resumeTracking() {
        trackingPaused = false;
        updateGyroscopeState();
    }

    @Override
    public synchronized boolean isGyroscopeEnabled() {
        return gyroscopeEnabled;
    }

    @Override
    public synchronized boolean isTouchControlEnabled() {
        return touchOrientationProvider != null && touchOrientationProvider.isEnabled();
    }

    @Override
    public synchronized OrientationProvider getGyroscopicOrientationProvider() {
        return gyroscopicOrientationProvider;
    }

    /**
     * The replaced provider is switched off; the new one takes over from the current direction.
     */
    @Override
    public synchronized void setGyroscopicOrientationProvider(OrientationProvider provider) {
        if (provider == gyroscopicOrientationProvider) {
            return;
        }
        foldIntoBase(gyroscopicOrientationProvider);
        if (gyroscopicOrientationProvider != null) {
            gyroscopicOrientationProvider.disable();
        }
        gyroscopicOrientationProvider = provider;
        if (provider != null) {
            provider.reset();
        }
        updateGyroscopeState();
    }

    @Override
    public synchronized OrientationProvider getTouchOrientationProvider() {
        return touchOrientationProvider;
    }

    /**
     * The caller enables the new touch provider; the replaced one is switched off.
     */
    @Override
    public synchronized void setTouchOrientationProvider(OrientationProvider provider) {
        if (provider == touchOrientationProvider) {
            return;
        }
        foldIntoBase(touchOrientationProvider);
        if (touchOrientationProvider != null) {
            touchOrientationProvider.disable();
        }
        touchOrientationProvider = provider;
        if (provider != null) {
            provider.reset();
        }
    }

    @Override
    public ViewingDirection getViewingDirection() {
        return viewingDirection;
    }

    /**
     * The providers start over from zero, so the view looks exactly at the given direction.
     */
    @Override
    public synchronized void setViewingDirection(ViewingDirection direction) {
        if (direction == null) {
            return;
        }
        basePitch = direction.getPitch();
        baseRoll = direction.getRoll();
        baseYaw = direction.getYaw();
        clampBase();
        resetProviders();
        viewingDirection = composeDirection();
    }

    @Override
    public synchronized void moveViewingDirection(Vector3 offset) {
        if (offset == null) {
            return;
        }
        basePitch += offset.getX();
        baseYaw += offset.getY();
        baseRoll += offset.getZ();
        clampBase();
        viewingDirection = composeDirection();
    }

    @Override
    public synchronized double getViewingDirectionChangeEventInterval() {
        return changeEventInterval;
    }

    @Override
    public synchronized void setViewingDirectionChangeEventInterval(double interval) {
        changeEventInterval = interval;
    }

    @Override
    public synchronized double getViewingDirectionChangeThreshold() {
        return changeThreshold;
    }

    @Override
    public synchronized void setViewingDirectionChangeThreshold(double threshold) {
        changeThreshold = threshold;
    }

    /**
     * The gyroscope reads the sensor only while enabled, not paused and showing VR content.
     */
    private void updateGyroscopeState() {
        OrientationProvider provider = gyroscopicOrientationProvider;
        if (provider == null) {
            return;
        }
        boolean shouldTrack = gyroscopeEnabled && !trackingPaused && isVrSource(sourceConfig);
        if (shouldTrack && !provider.isEnabled()) {
            provider.reset();
            provider.enable();
        } else if (!shouldTrack && provider.isEnabled()) {
            foldIntoBase(provider);
            provider.disable();
            provider.reset();
        }
    }

    /**
     * Folds the offset of a provider that is about to be switched off or replaced into the base,
     * so the view does not jump. The other provider keeps its own offset, which is not folded in
     * as well.
     */
    private void foldIntoBase(OrientationProvider provider) {
        if (provider != null && provider.isEnabled()) {
            Vector3 orientation = provider.getOrientation();
            basePitch += orientation.getX();
            baseYaw += orientation.getY();
            baseRoll += orientation.getZ();
            clampBase();
        }
    }

    /**
     * Keeps the base inside the viewing window, so a move back from an edge turns the view at once.
     */
    private void clampBase() {
        SourceConfig config = sourceConfig;
        if (config != null) {
            VrViewingWindowConfig window = config.getVrConfig().getViewingWindow();
            basePitch = Math.max(window.getMinPitch(), Math.min(window.getMaxPitch(), basePitch));
            baseYaw = clampYaw(baseYaw, window);
        }
    }

    private void resetProviders() {
        if (gyroscopicOrientationProvider != null) {
            gyroscopicOrientationProvider.reset();
        }
        if (touchOrientationProvider != null) {
            touchOrientationProvider.reset();
        }
    }

    private ViewingDirection composeDirection() {
        double pitch = basePitch;
        double yaw = baseYaw;
        double roll = baseRoll;
        OrientationProvider gyroscope = gyroscopicOrientationProvider;
        if (gyroscope != null && gyroscope.isEnabled()) {
            Vector3 orientation = gyroscope.getOrientation();
            pitch += orientation.getX();
            yaw += orientation.getY();
            roll += orientation.getZ();
        }
        OrientationProvider touch = touchOrientationProvider;
        if (touch != null && touch.isEnabled()) {
            Vector3 orientation = touch.getOrientation();
            pitch += orientation.getX();
            yaw += orientation.getY();
            roll += orientation.getZ();
        }
        SourceConfig config = sourceConfig;
        if (config != null) {
            VrViewingWindowConfig window = config.getVrConfig().getViewingWindow();
            pitch = Math.max(window.getMinPitch(), Math.min(window.getMaxPitch(), pitch));
            yaw = clampYaw(yaw, window);
        }
        return new ViewingDirection(pitch, roll, yaw);
    }

    /**
     * A window narrower than 360 degrees keeps the yaw within minYaw..maxYaw.
     */
    private static double clampYaw(double yaw, VrViewingWindowConfig window) {
        double span = window.getMaxYaw() - window.getMinYaw();
        if (span >= 360) {
            return yaw;
        }
        double normalized = ((yaw - window.getMinYaw()) % 360 + 360) % 360;
        if (normalized <= span) {
            return window.getMinYaw() + normalized;
        }
        // Outside the window: snap to the nearer edge.
        return (normalized - span) < (360 - normalized) ? window.getMaxYaw() : window.getMinYaw();
    }

    /**
     * The largest angle between the two directions along any axis, taking the wrap at 360 into
     * account.
     */
    private static double distance(ViewingDirection a, ViewingDirection b) {
        return Math.max(Math.abs(a.getPitch() - b.getPitch()),
                Math.max(angleDelta(a.getYaw(), b.getYaw()), angleDelta(a.getRoll(), b.getRoll())));
    }

    private static double angleDelta(double a, double b) {
        double delta = Math.abs(a - b) % 360;
        return delta > 180 ? 360 - delta : delta;
    }
}
