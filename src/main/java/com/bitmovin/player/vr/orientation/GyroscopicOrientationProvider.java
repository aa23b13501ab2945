/*
 * enable registers this object for sensor events and disable removes it. Each event turns the
 * rotation vector into pitch, yaw and roll in degrees and stores them in volatile fields that
 * getOrientation reads from any thread. reset zeroes those fields and sets a flag, so the next
 * event sets the yaw zero. The matrix and angle scratch arrays are used only inside
 * onSensorChanged.
 */
package com.bitmovin.player.vr.orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.bitmovin.player.api.vr.orientation.OrientationProvider;
import com.bitmovin.player.api.vr.orientation.Vector3;

/**
 * The default gyroscopic provider: reads the device's rotation vector sensor and reports how far
 * the device was turned since the last reset, as seen through its back (the way a viewer holds a
 * phone in front of the eyes).
 */
public class GyroscopicOrientationProvider implements OrientationProvider, SensorEventListener {
    /**
     * This is null if the service is missing; then sensor is null as well, and enable returns
     * before using it.
     */
    private final SensorManager sensorManager;
    private final Sensor sensor;
    private final WindowManager windowManager;

    private final float[] rotationMatrix = new float[9];
    private final float[] displayMatrix = new float[9];
    private final float[] viewMatrix = new float[9];
    private final float[] angles = new float[3];

    /**
     * The volatile fields are written by the sensor callback and read by getOrientation or
     * isEnabled from other threads.
     */
    private volatile boolean enabled;
    private volatile boolean resetPending = true;
    private volatile double pitch;
    private volatile double yaw;
    private volatile double roll;
    /**
     * Read and written only in onSensorChanged.
     */
    private double yawZero;

    public GyroscopicOrientationProvider(Context context) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor rotationSensor = null;
        if (sensorManager != null) {
            // The game rotation vector is preferred; it does not use the magnetic field, and the
            // plain rotation vector is the fallback.
            rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
            if (rotationSensor == null) {
                rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            }
        }
        this.sensor = rotationSensor;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Returns true if the device has a rotation sensor this provider can read.
     */
    public boolean isAvailable() {
        return sensor != null;
    }

    @Override
    public synchronized void enable() {
        // Calling enable twice registers only once, and enable does nothing without a sensor.
        if (enabled || sensor == null) {
            return;
        }
        enabled = true;
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public synchronized void disable() {
        // Unregistering happens only after a successful enable, when sensorManager is non-null.
        if (!enabled) {
            return;
        }
        enabled = false;
        sensorManager.unregisterListener(this);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public Vector3 getOrientation() {
        return new Vector3(pitch, yaw, roll);
    }

    /**
     * The next sensor reading becomes the zero orientation.
     */
    @Override
    public void reset() {
        // Until the next reading arrives, getOrientation returns zeros.
        pitch = 0;
        yaw = 0;
        roll = 0;
        resetPending = true;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        remapForDisplay(rotationMatrix, displayMatrix);
        // Looks along the device's back instead of down through its screen.
        SensorManager.remapCoordinateSystem(displayMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, viewMatrix);
        SensorManager.getOrientation(viewMatrix, angles);

        // getOrientation gives azimuth, pitch and roll in radians; they are turned into degrees
        // here, and pitch changes sign.
        double azimuth = Math.toDegrees(angles[0]);
        double devicePitch = -Math.toDegrees(angles[1]);
        double deviceRoll = Math.toDegrees(angles[2]);
        if (resetPending) {
            resetPending = false;
            // Example: an azimuth of 30 at reset and a later azimuth of 75 give a yaw of 45. There
            // is no wrap, so yaw can lie anywhere from -360 to 360.
            yawZero = azimuth;
        }
        // Pitch and roll stay absolute, so the horizon stays level; only the heading is relative.
        yaw = azimuth - yawZero;
        pitch = devicePitch;
        roll = deviceRoll;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void remapForDisplay(float[] in, float[] out) {
        // Without a window manager or display, the natural orientation is assumed.
        int rotation = Surface.ROTATION_0;
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            if (display != null) {
                rotation = display.getRotation();
            }
        }
        // Remaps the axes so they follow the screen's rotation; for example, at 90 degrees the
        // device's Y axis becomes X and its -X axis becomes Y.
        switch (rotation) {
            case Surface.ROTATION_90:
                SensorManager.remapCoordinateSystem(in, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, out);
                break;
            case Surface.ROTATION_180:
                SensorManager.remapCoordinateSystem(in, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, out);
                break;
            case Surface.ROTATION_270:
                SensorManager.remapCoordinateSystem(in, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, out);
                break;
            default:
                // At rotation 0 the matrix is copied unchanged.
                System.arraycopy(in, 0, out, 0, in.length);
                break;
        }
    }
}
