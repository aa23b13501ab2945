package com.bitmovin.player.api.advertising;

/**
 * The points of a linear ad that are reported while it plays.
 */
public enum AdQuartile {
    FirstQuartile, MidPoint, ThirdQuartile
}
