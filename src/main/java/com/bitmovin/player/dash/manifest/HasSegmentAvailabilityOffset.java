/*
 * Gives read access to the availability offset stored on a segment base, which buildRepresentation
 * checks first.
 */
package com.bitmovin.player.dash.manifest;

public interface HasSegmentAvailabilityOffset {
    long getAvailabilityOffset();
}
