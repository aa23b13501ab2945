/*
 * Immutable value object for an overlay ad. It holds a width and a height, a linear flag, an id, a
 * media URL, a click-through URL and attached ad data. Equality, hash code and string form all
 * cover the seven fields in declaration order. Nullable fields compare by content and hash to 0
 * when null. A mask-taking constructor lets a caller omit any field, which then falls back to
 * zero, false or null.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.api.advertising.AdData;
import com.bitmovin.player.api.advertising.OverlayAd;

import kotlin.jvm.internal.Intrinsics;

public final class DefaultOverlayAd implements OverlayAd {

    private final int width;
    private final int height;
    private final boolean linear;
    private final String id;
    private final String mediaFileUrl;
    private final String clickThroughUrl;
    private final AdData data;

    public DefaultOverlayAd() {
        // Mask 127 has all seven low bits set, so every field takes its default: both sizes 0,
        // linear false and the four references null.
        this(0, 0, false, null, null, null, null, 127, null);
    }

    public DefaultOverlayAd(int width, int height, boolean linear, String id, String mediaFileUrl, String clickThroughUrl, AdData data) {
        this.width = width;
        this.height = height;
        this.linear = linear;
        this.id = id;
        this.mediaFileUrl = mediaFileUrl;
        this.clickThroughUrl = clickThroughUrl;
        this.data = data;
    }

    public DefaultOverlayAd(int width, int height,
                            boolean linear, String id, String mediaFileUrl, String clickThroughUrl,
                            AdData data, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Each mask bit replaces one argument with its default, in parameter order: 1 width, 2
        // height, 4 linear, 8 id, 16 media URL, 32 click-through URL, 64 data. For example, mask 6
        // keeps the given width but forces height to 0 and linear to false. The marker argument is
        // not read.
        this((mask & 1) != 0 ? 0 : width, (mask & 2) != 0 ? 0 : height, (mask & 4) != 0 ? false : linear,
                (mask & 8) != 0 ? null : id, (mask & 16) != 0 ? null : mediaFileUrl, (mask & 32) != 0 ? null : clickThroughUrl,
                (mask & 64) != 0 ? null : data);
    }

    /**
     * Fields are compared in declaration order and the method returns at the first mismatch.
     * Intrinsics.areEqual treats two nulls as equal and otherwise uses equals.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DefaultOverlayAd)) {
            return false;
        }
        DefaultOverlayAd defaultOverlayAd = (DefaultOverlayAd) obj;
        if (getWidth() != defaultOverlayAd.getWidth()) {
            return false;
        }
        if (getHeight() != defaultOverlayAd.getHeight()) {
            return false;
        }
        if (isLinear() != defaultOverlayAd.isLinear()) {
            return false;
        }
        if ((!Intrinsics.areEqual(getId(), defaultOverlayAd.getId())) ||
            (!Intrinsics.areEqual(getMediaFileUrl(), defaultOverlayAd.getMediaFileUrl()))) {
            return false;
        }
        if (!Intrinsics.areEqual(getClickThroughUrl(), defaultOverlayAd.getClickThroughUrl())) {
            return false;
        }
        if (!Intrinsics.areEqual(getData(), defaultOverlayAd.getData())) {
            return false;
        }
        return true;
    }

    @Override
    public String getClickThroughUrl() {
        return this.clickThroughUrl;
    }

    @Override
    public AdData getData() {
        return this.data;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getMediaFileUrl() {
        return this.mediaFileUrl;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    public int hashCode() {
        int width = getWidth() * 31;
        int height = getHeight();
        int width2 = (width + height) * 31;
        boolean isLinear = isLinear();
        // Folds the fields with multiplier 31, counting linear as 1 or 0 and each null as 0. For
        // example, width 2, height 3, not linear and all else null gives width2 = (2*31+3)*31 =
        // 2015, then 2015 * 31^4 = 1860894815.
        int adId = (((((((((((width2 + (isLinear ? 1 : 0)) * 31) + (getId() == null ? 0 : getId().hashCode())) * 31)
                + (getMediaFileUrl() == null ? 0 : getMediaFileUrl().hashCode())) * 31)
                + (getClickThroughUrl() == null ? 0 : getClickThroughUrl().hashCode())) * 31)
                + (getData() == null ? 0 : getData().hashCode()))));
        return adId;
    }

    @Override
    public boolean isLinear() {
        return this.linear;
    }

    /**
     * Null fields print as the text null through string concatenation.
     */
    public String toString() {
        return "DefaultOverlayAd(width=" + getWidth() +
               ", height=" + getHeight() +
               ", isLinear=" + isLinear() +
               ", id=" + ((Object) getId()) +
               ", mediaFileUrl=" + ((Object) getMediaFileUrl()) +
               ", clickThroughUrl=" + ((Object) getClickThroughUrl()) +
               ", data=" + getData() + ')';
    }
}
