package com.bitmovin.player.ads;

import com.bitmovin.player.api.advertising.AdSource;
import com.bitmovin.player.api.advertising.AdTag;
import com.bitmovin.player.api.advertising.AdTagType;

/**
 * Builds the {@link AdTag}s of an IMA ad break from the sources of a scheduled ad item.
 */
final class AdTagFactory {
    private AdTagFactory() {
    }

    static AdTag createTag(AdSource adSource, AdTagType adTagType) {
        return new AdTag(adSource.getTag(), adTagType);
    }

    /**
     * The first source of the item is its main tag; every later source is a fallback, in order. So
     * fallback index i stands for source index i + 1.
     */
    static AdTag[] createFallbackTags(ScheduledAdItem scheduledAdItem) {
        AdSource[] sources = scheduledAdItem.getAdItem().getSources();
        if (sources.length <= 1) {
            return new AdTag[0];
        }
        AdTag[] fallbackTags = new AdTag[sources.length - 1];
        for (int i = 1; i < sources.length; i++) {
            fallbackTags[i - 1] = createTag(sources[i], AdTagType.Vast);
        }
        return fallbackTags;
    }
}
