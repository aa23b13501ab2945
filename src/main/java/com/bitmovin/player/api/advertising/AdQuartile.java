package com.bitmovin.player.api.advertising;

/**
 * The points of a linear ad that are reported while it plays.
 */
public enum AdQuartile {
    FirstQuartile(0.25f), MidPoint(0.5f), ThirdQuartile(0.75f);

    private final float percentage;

    AdQuartile(float percentage) {
        this.percentage = percentage;
    }

    /**
     * @return the share of the ad's duration, between 0 and 1, at which this point is reached.
     */
    public float getPercentage() {
        return percentage;
    }
}
