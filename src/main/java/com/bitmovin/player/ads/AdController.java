package com.bitmovin.player.ads;

/**
 * Plays the scheduled ad items handed to it, one after another, and controls the ad in play.
 */
public interface AdController {
    /**
     * Queues the item and plays it as soon as it is loaded and no other ad plays.
     */
    void playAd(ScheduledAdItem scheduledAdItem);

    void skipAd();

    /**
     * @return true while an ad plays or waits to be played.
     */
    boolean isAd();

    void pause();

    void play();

    void release();
}
