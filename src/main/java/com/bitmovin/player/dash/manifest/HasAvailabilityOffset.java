/*
 * Gives read access to the availability offset that the manifest parser stores on a built
 * representation.
 */
package com.bitmovin.player.dash.manifest;

public interface HasAvailabilityOffset {
    long getAvailabilityOffset();
}
