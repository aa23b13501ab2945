package com.bitmovin.player.vr.touch;

import android.content.res.Resources;
import android.view.MotionEvent;

import com.bitmovin.player.api.vr.orientation.OrientationProvider;
import com.bitmovin.player.api.vr.orientation.Vector3;

/**
 * Turns drag gestures on the PlayerView into an orientation offset: dragging sideways turns the
 * view left and right, dragging up and down tilts it. Taps are left alone, so only a gesture
 * that moved further than the touch slop is consumed.
 */
public class TouchOrientationProvider implements OrientationProvider {
    /**
     * Degrees the view turns per density-independent pixel dragged.
     */
    private static final float DEGREES_PER_DP = 0.2f;
    private static final float TOUCH_SLOP_DP = 8f;
    private static final double MAX_PITCH = 90.0;

    private final float degreesPerPixel;
    private final float touchSlop;

    private volatile boolean enabled;
    private volatile double pitchOffset;
    private volatile double yawOffset;

    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;
    /**
     * Whether this provider saw the touch-down of the current gesture; a gesture that started
     * elsewhere (on the UI's controls) is left alone.
     */
    private boolean tracking;

    public TouchOrientationProvider() {
        float density = Resources.getSystem().getDisplayMetrics().density;
        if (density <= 0) {
            density = 1f;
        }
        this.degreesPerPixel = DEGREES_PER_DP / density;
        this.touchSlop = TOUCH_SLOP_DP * density;
    }

    @Override
    public void enable() {
        enabled = true;
    }

    /**
     * A drag in progress is dropped.
     */
    @Override
    public void disable() {
        enabled = false;
        dragging = false;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public Vector3 getOrientation() {
        return new Vector3(pitchOffset, yawOffset, 0);
    }

    @Override
    public void reset() {
        pitchOffset = 0;
        yawOffset = 0;
    }

    /**
     * Returns true while the event belongs to a drag this provider turns into orientation.
     * ACTION_DOWN is never consumed, so taps still reach the views below.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        if (!enabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                tracking = true;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                float x = event.getX();
                float y = event.getY();
                if (!dragging) {
                    // Only a movement beyond the slop starts a drag; until then it may be a tap.
                    if (Math.hypot(x - downX, y - downY) < touchSlop) {
                        return false;
                    }
                    dragging = true;
                }
                applyDrag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                tracking = false;
                return wasDragging;
            default:
                return dragging;
        }
    }

    /**
     * Dragging to the right pulls the content along with the finger, so the view turns left;
     * dragging down turns the view up.
     */
    private void applyDrag(float dx, float dy) {
        yawOffset = yawOffset - dx * degreesPerPixel;
        double pitch = pitchOffset + dy * degreesPerPixel;
        pitchOffset = Math.max(-MAX_PITCH, Math.min(MAX_PITCH, pitch));
    }
}
