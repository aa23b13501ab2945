/*
 * Holds an immutable width and height with a precomputed aspect ratio; equality and hashing use
 * only the width and height.
 */
package com.bitmovin.player.util;

public final class Resolution {
    private final double aspectRatio;
    private final int height;
    private final int width;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
        // Both operands are doubles, so 1920x1080 gives about 1.778, and a zero height gives
        // Infinity or NaN instead of throwing.
        this.aspectRatio = ((double) width) / ((double) height);
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Resolution)) {
            return false;
        }
        Resolution resolution = (Resolution) obj;
        if (this.width == resolution.width && this.height == resolution.height) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For 1920x1080 the hash is 1920*31 + 1080 = 60600.
        return (this.width * 31) + this.height;
    }

    @Override
    public String toString() {
        return "Resolution" + '(' + "width=" + this.width + ", " + "height=" + this.height + ')';
    }
}
