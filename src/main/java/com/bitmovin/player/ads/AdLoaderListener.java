package com.bitmovin.player.ads;

import com.bitmovin.player.api.advertising.AdConfig;

/**
 * Told by an {@link AdLoader} when a scheduled ad item could not be loaded or played.
 */
interface AdLoaderListener {
    /**
     * @param scheduledAdItem the item that failed, may be null
     * @param code the error code
     * @param message the error message
     * @param adConfig the config of the failed ad, may be null
     */
    void onLoadFailed(ScheduledAdItem scheduledAdItem, int code, String message, AdConfig adConfig);
}
