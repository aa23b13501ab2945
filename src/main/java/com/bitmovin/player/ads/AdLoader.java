/*
 * Contract for loading scheduled ad items, reporting to one settable listener, and releasing
 * afterwards.
 */
package com.bitmovin.player.ads;

interface AdLoader {
    void setListener(AdLoaderListener adLoaderListener);

    void loadAd(ScheduledAdItem scheduledAdItem);

    void release();
}
