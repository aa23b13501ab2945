/*
 * Immutable value holder for a linear ad. It holds size, duration, a linearity flag, id, skip
 * offset, media file URL, click-through URL and extra data. Besides the full constructor, a second
 * constructor takes a bit mask that replaces selected arguments with defaults before delegating.
 * equals, hashCode and toString all cover the same nine properties through the getters, so objects
 * that compare equal also hash equal.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.api.advertising.AdData;
import com.bitmovin.player.api.advertising.LinearAd;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DefaultLinearAd implements LinearAd {

    private final int width;
    private final int height;
    private final double duration;
    private final boolean linear;
    private final String id;
    private final Double skippableAfter;
    private final String mediaFileUrl;
    private final String clickThroughUrl;
    private final AdData data;

    public DefaultLinearAd(int width,
                           int height,
                           double duration,
                           boolean isLinear,
                           String id,
                           Double skippableAfter,
                           String mediaFileUrl,
                           String clickThroughUrl,
                           AdData data) {
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.linear = isLinear;
        this.id = id;
        this.skippableAfter = skippableAfter;
        this.mediaFileUrl = mediaFileUrl;
        this.clickThroughUrl = clickThroughUrl;
        this.data = data;
    }

    /**
     * Each set mask bit discards its argument: 1 sets width to 0, 2 sets height to 0, 8 sets
     * isLinear to true, and 16, 32, 64, 128 and 256 set id, skippableAfter, mediaFileUrl,
     * clickThroughUrl and data to null. No bit touches duration, so it is always passed through.
     * For example, mask 9 gives width 0 and isLinear true and keeps every other argument. The
     * marker argument is unused.
     */
    public DefaultLinearAd(int width,
                           int height,
                           double duration,
                           boolean isLinear,
                           String id,
                           Double skippableAfter,
                           String mediaFileUrl,
                           String clickThroughUrl,
                           AdData data,
                           int mask,
                           DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? 0 : width, (mask & 2) != 0 ? 0 : height, duration, (mask & 8) != 0 ?
                true : isLinear, (mask & 16) != 0 ? null : id, (mask & 32) != 0 ? null : skippableAfter,
                (mask & 64) != 0 ? null : mediaFileUrl, (mask & 128) != 0 ? null : clickThroughUrl,
                (mask & 256) != 0 ? null : data);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof DefaultLinearAd)) return false;
        DefaultLinearAd that = (DefaultLinearAd) obj;
        if (getWidth() != that.getWidth()) return false;
        if (getHeight() != that.getHeight()) return false;
        // Duration is boxed before comparing, so equality follows Double.equals: NaN equals NaN,
        // while 0.0 and -0.0 differ. This matches Double.hashCode in hashCode.
        if (!Intrinsics.areEqual((Object) getDuration(), (Object) that.getDuration())) return false;
        if (isLinear() != that.isLinear()) return false;
        // The reference properties from here on may be null, and Intrinsics.areEqual treats two
        // nulls as equal.
        if (!Intrinsics.areEqual(getId(), that.getId())) return false;
        if (!Intrinsics.areEqual((Object) getSkippableAfter(), (Object) that.getSkippableAfter())) return false;
        if (!Intrinsics.areEqual(getMediaFileUrl(), that.getMediaFileUrl())) return false;
        if (!Intrinsics.areEqual(getClickThroughUrl(), that.getClickThroughUrl())) return false;
        if (!Intrinsics.areEqual(getData(), that.getData())) return false;
        return true;
    }

    @Override
    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    @Override
    public AdData getData() {
        return data;
    }

    @Override
    public double getDuration() {
        return duration;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getMediaFileUrl() {
        return mediaFileUrl;
    }

    @Override
    public Double getSkippableAfter() {
        return skippableAfter;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int hashCode() {
        // A 31-multiplier fold over the same fields, in the same order as equals. Null references
        // add 0, and the linear flag adds 1 or 0. Example: width 2 and height 3 give 2*31+3 = 65
        // before duration is mixed in. Int overflow simply wraps around.
        int result = getWidth();
        result = result * 31 + getHeight();
        result = result * 31 + Double.hashCode(getDuration());
        result = result * 31 + (isLinear() ? 1 : 0);
        result = result * 31 + (getId() == null ? 0 : getId().hashCode());
        result = result * 31 + (getSkippableAfter() == null ? 0 : getSkippableAfter().hashCode());
        result = result * 31 + (getMediaFileUrl() == null ? 0 : getMediaFileUrl().hashCode());
        result = result * 31 + (getClickThroughUrl() == null ? 0 : getClickThroughUrl().hashCode());
        result = result * 31 + (getData() != null ? getData().hashCode() : 0);
        return result;
    }

    @Override
    public boolean isLinear() {
        return linear;
    }

    @Override
    public String toString() {
        return "DefaultLinearAd(width=" + getWidth() + ", height=" + getHeight() + ", duration=" + getDuration() + ", isLinear=" + isLinear() + ", id=" + getId() + ", skippableAfter=" + getSkippableAfter() + ", mediaFileUrl=" + getMediaFileUrl() + ", clickThroughUrl=" + getClickThroughUrl() + ", data=" + getData() + ")";
    }
}
