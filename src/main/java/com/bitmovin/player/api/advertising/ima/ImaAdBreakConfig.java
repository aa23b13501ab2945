package com.bitmovin.player.api.advertising.ima;

import com.bitmovin.player.api.advertising.AdConfig;
import com.bitmovin.player.api.advertising.AdTag;

/**
 * Configuration of an ad break requested through the IMA SDK.
 */
public interface ImaAdBreakConfig extends AdConfig {
    String getId();

    /**
     * @return the position of the break in the content: "pre", "post", a time or a percentage.
     */
    String getPosition();

    /**
     * @return the seconds after which the ads of the break can be skipped, or null.
     */
    Double getSkippableAfter();

    /**
     * @return the ad tag requested first.
     */
    AdTag getTag();

    /**
     * @return the ad tags tried in order when the tag, or the fallback tag before, fails.
     */
    AdTag[] getFallbackTags();
}
