package com.bitmovin.player.api.advertising.ima;

import com.bitmovin.player.api.advertising.AdBreak;

/**
 * An ad break played through the IMA SDK.
 */
public interface ImaAdBreak extends AdBreak, ImaAdBreakConfig {
    /**
     * @return the index into {@link #getFallbackTags()} of the tag in use, or null while the main
     * tag is in use.
     */
    Integer getCurrentFallbackIndex();
}
