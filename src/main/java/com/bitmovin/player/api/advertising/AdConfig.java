package com.bitmovin.player.api.advertising;

/**
 * What an ad or an ad break replaces of the content.
 */
public interface AdConfig {
    /**
     * @return the seconds of content the ad replaces, or null when it replaces none.
     */
    Double getReplaceContentDuration();
}
