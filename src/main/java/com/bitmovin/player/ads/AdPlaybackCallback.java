package com.bitmovin.player.ads;

/**
 * Told by {@link AdManager} which scheduled ad item is about to be played.
 */
interface AdPlaybackCallback {
    void onAdPlaybackRequested(ScheduledAdItem scheduledAdItem);
}
