package com.bitmovin.player.api.advertising;

/**
 * A non-linear ad shown on top of the content while the content keeps playing.
 */
public interface OverlayAd extends Ad {
}
