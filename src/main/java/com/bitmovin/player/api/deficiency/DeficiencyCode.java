package com.bitmovin.player.api.deficiency;

/**
 * An error or warning code; its value identifies it across the player, source and offline codes.
 */
public interface DeficiencyCode {
    int getValue();
}
