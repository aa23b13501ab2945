/*
 * Single-method callback that receives a scheduled ad item together with an ad item state.
 */
package com.bitmovin.player.ads;

interface AdLoadListener {
    void onAdStateChanged(ScheduledAdItem scheduledAdItem, AdItemState adItemState);
}
