package com.bitmovin.player.api.vr.orientation;

import com.google.gson.annotations.SerializedName;

/**
 * A rotation in degrees about the three axes: x turns the view up and down (pitch), y turns it
 * left and right (yaw), z tilts it (roll). Used for orientation offsets and provider readings.
 */
public class Vector3 {

    @SerializedName("x") protected double x;
    @SerializedName("y") protected double y;
    @SerializedName("z") protected double z;

    public Vector3() {
        this(0, 0, 0);
    }

    public Vector3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /**
     * Returns the component-wise sum of this vector and other.
     */
    public Vector3 plus(Vector3 other) {
        return new Vector3(x + other.x, y + other.y, z + other.z);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Vector3)) return false;
        Vector3 other = (Vector3) o;
        return Double.compare(x, other.x) == 0 && Double.compare(y, other.y) == 0
                && Double.compare(z, other.z) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(x);
        bits = 31 * bits + Double.doubleToLongBits(y);
        bits = 31 * bits + Double.doubleToLongBits(z);
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "Vector3(x=" + x + ", y=" + y + ", z=" + z + ")";
    }
}
