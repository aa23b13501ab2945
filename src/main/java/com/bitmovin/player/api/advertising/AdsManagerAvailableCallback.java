/*
 * Single-method callback that receives an IMA AdsManager instance.
 */
package com.bitmovin.player.api.advertising;

import com.google.ads.interactivemedia.v3.api.AdsManager;

public interface AdsManagerAvailableCallback {
    void onAdsManagerAvailable(AdsManager adsManager);
}
