package com.bitmovin.player.api.vr.orientation;

import com.google.gson.annotations.SerializedName;

/**
 * Defines the position which is used for rendering a 360 video.
 */
public class ViewingDirection {

    /**
     * PITCH person's viewing direction when looking up/down.<br/><br/>
     * Range: -90 to +90
     */
    @SerializedName("pitch") protected double pitch;
    /**
     * ROLL of the viewing direction.<br/><br/>
     * Range: 0 to +360
     */
    @SerializedName("roll") protected double roll;
    /**
     * YAW of the viewing direction.<br/><br/>
     * Range: 0 to +360
     */
    @SerializedName("yaw") protected double yaw;

    /**
     * Values are normalized at once, so the getters always return values within range.
     */
    public ViewingDirection(double pitch, double roll, double yaw) {
        update(pitch, roll, yaw);
    }

    /**
     * Java's % keeps the sign of the dividend, so negatives are shifted up. For example, -30
     * becomes 330 and 725 becomes 5.
     */
    private static double normalize(double angle) {
        double normalized = angle % 360;
        return normalized < 0 ? normalized + 360 : normalized;
    }

    /**
     * The result always stays within -90 to +90, and the sign is kept. For example, 120 becomes
     * 60, -120 becomes -60, 100 becomes 80, 200 becomes 20 and 270 becomes 90.
     */
    private static double normalizePitch(double pitch) {
        double normalized = pitch % 180;
        boolean signBit = normalized < 0;
        double absValue = Math.abs(normalized);

        if (absValue > 90) {
            // fold angles beyond 90 degrees back into range (e.g. 120 -> 60 degrees)
            absValue = 90 - (absValue % 90);
        }

        return signBit ? -absValue : absValue;
    }

    public double getPitch() {
        return pitch;
    }

    public double getRoll() {
        return roll;
    }

    public double getYaw() {
        return yaw;
    }

    /**
     * Updates the orientation data for the player usage
     */
    protected void update(double pitch, double roll, double yaw) {
        // Every write goes through the normalizers, including writes from subclasses calling
        // update.
        this.pitch = ViewingDirection.normalizePitch(pitch);
        this.roll = ViewingDirection.normalize(roll);
        this.yaw = ViewingDirection.normalize(yaw);
    }
}
