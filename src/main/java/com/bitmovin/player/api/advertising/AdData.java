package com.bitmovin.player.api.advertising;

/**
 * Additional data an ad carries beyond its media, as its source describes it.
 */
public interface AdData {
}
