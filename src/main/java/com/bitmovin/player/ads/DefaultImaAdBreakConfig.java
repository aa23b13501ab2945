/*
 * Builds an IMA ad break configuration, either from a scheduled ad item or from explicit values,
 * and exposes the values through read-only getters. The scheduled-item constructor works out each
 * value through a static helper and then delegates to the explicit constructor. The id is a fresh
 * random UUID. The position and replace-content duration come from the item's ad item, and the tag
 * is built from the source at the item's current source index. Fallback tags come from
 * AdTagFactory, and skippableAfter stays null. The explicit constructor rejects a null id,
 * position, tag or fallback array, while skippableAfter and replaceContentDuration may be null.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.api.advertising.AdSource;
import com.bitmovin.player.api.advertising.AdTag;
import com.bitmovin.player.api.advertising.AdTagType;
import com.bitmovin.player.api.advertising.ima.ImaAdBreakConfig;

import kotlin.jvm.internal.Intrinsics;

import java.util.UUID;

public class DefaultImaAdBreakConfig implements ImaAdBreakConfig {

    private String adBreakId;
    private String adPosition;
    private Double skippableAfter;
    private AdTag tag;
    private AdTag[] fallbackTags;
    private Double replaceContentDuration;

    /**
     * The helpers run left to right before delegation. tagOf throws ArrayIndexOutOfBoundsException
     * if the current source index lies outside the sources array.
     */
    public DefaultImaAdBreakConfig(ScheduledAdItem scheduledAdItem, AdTagType type) {
        this(newAdBreakId(scheduledAdItem),
             adPositionOf(scheduledAdItem),
             null,
             tagOf(scheduledAdItem, type),
             AdTagFactory.createFallbackTags(scheduledAdItem),
             replaceDurationOf(scheduledAdItem));
    }

    public DefaultImaAdBreakConfig(String id,
                            String position,
                            Double skippableAfter,
                            AdTag tag,
                            AdTag[] fallbackTags,
                            Double replaceContentDuration) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(position, "position");
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(fallbackTags, "fallbackTags");
        this.adBreakId = id;
        this.adPosition = position;
        this.skippableAfter = skippableAfter;
        this.tag = tag;
        this.fallbackTags = fallbackTags;
        this.replaceContentDuration = replaceContentDuration;
    }

    /**
     * Makes a new random id on every call, so two configs built from the same item get different
     * ids. The item itself is only checked for null.
     */
    private static String newAdBreakId(ScheduledAdItem scheduledAdItem) {
        Intrinsics.checkNotNullParameter(scheduledAdItem, "scheduledAdItem");
        String uuid = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(uuid, "randomUUID().toString()");
        return uuid;
    }

    private static String adPositionOf(ScheduledAdItem scheduledAdItem) {
        String position = scheduledAdItem.getAdItem().getPosition();
        Intrinsics.checkNotNullExpressionValue(position, "scheduledAdItem.adItem.position");
        return position;
    }

    /**
     * Indexes the sources array directly, so an out-of-range index throws rather than giving null.
     * The requested tag type is passed on to AdTagFactory unchanged.
     */
    private static AdTag tagOf(ScheduledAdItem scheduledAdItem, AdTagType adTagType) {
        AdSource adSource = scheduledAdItem.getAdItem().getSources()[scheduledAdItem.getCurrentSourceIndex()];
        Intrinsics.checkNotNullExpressionValue(adSource, "scheduledAdItem.adItem.sources[scheduledAdItem.waterfallingIndex]");
        return AdTagFactory.createTag(adSource, adTagType);
    }

    private static Double replaceDurationOf(ScheduledAdItem scheduledAdItem) {
        return scheduledAdItem.getAdItem().getReplaceContentDuration();
    }

    @Override
    public AdTag[] getFallbackTags() {
        return fallbackTags;
    }

    @Override
    public String getId() {
        return adBreakId;
    }

    @Override
    public String getPosition() {
        return adPosition;
    }

    @Override
    public Double getReplaceContentDuration() {
        return replaceContentDuration;
    }

    @Override
    public Double getSkippableAfter() {
        return skippableAfter;
    }

    @Override
    public AdTag getTag() {
        return tag;
    }
}
