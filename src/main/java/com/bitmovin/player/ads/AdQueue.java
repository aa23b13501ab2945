package com.bitmovin.player.ads;

/**
 * Holds scheduled ad items until their time comes.
 */
interface AdQueue {
    void enqueue(ScheduledAdItem scheduledAdItem);

    /**
     * Drops every queued item and stops listening for player events.
     */
    void release();
}
