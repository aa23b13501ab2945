package com.bitmovin.player.api.advertising;

/**
 * An ad that interrupts the content and plays in its place for its duration.
 */
public interface LinearAd extends Ad {
    /**
     * @return the duration of the ad in seconds.
     */
    double getDuration();

    /**
     * @return the seconds after which the ad can be skipped, or null when it cannot be skipped.
     */
    Double getSkippableAfter();
}
