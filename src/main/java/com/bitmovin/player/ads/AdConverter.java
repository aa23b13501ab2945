package com.bitmovin.player.ads;

import com.bitmovin.player.api.advertising.Ad;
import com.bitmovin.player.api.source.SourceConfig;

/**
 * Turns an ad of the IMA SDK into the player's {@link Ad}.
 */
final class AdConverter {
    private AdConverter() {
    }

    /**
     * @param imaAd the ad IMA reports
     * @param sourceConfig the source the ad player loaded for this ad, or null; its URL becomes the
     * ad's media file URL
     * @return a {@link DefaultLinearAd} for a linear ad, a {@link DefaultOverlayAd} otherwise. IMA
     * does not expose the click-through URL, so it stays null.
     */
    static Ad convert(com.google.ads.interactivemedia.v3.api.Ad imaAd, SourceConfig sourceConfig) {
        String mediaFileUrl = sourceConfig == null ? null : sourceConfig.getUrl();
        if (imaAd.isLinear()) {
            // A skip offset is only meaningful for skippable ads.
            Double skippableAfter = imaAd.isSkippable() ? Double.valueOf(imaAd.getSkipTimeOffset()) : null;
            return new DefaultLinearAd(imaAd.getVastMediaWidth(), imaAd.getVastMediaHeight(), imaAd.getDuration(), true,
                    imaAd.getAdId(), skippableAfter, mediaFileUrl, null, null);
        }
        return new DefaultOverlayAd(imaAd.getWidth(), imaAd.getHeight(), false, imaAd.getAdId(), mediaFileUrl, null, null);
    }
}
