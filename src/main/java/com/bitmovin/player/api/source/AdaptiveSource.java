package com.bitmovin.player.api.source;

import android.os.Parcel;

/**
 * @deprecated
 *  Use {@code SourceConfig} instead.
 */
@Deprecated
public abstract class AdaptiveSource extends MediaSource {
    /**
     * Used by subclass CREATORs; MediaSource reads type and then url from the parcel.
     */
    protected AdaptiveSource(Parcel in) {
        super(in);
    }

    /**
     * Creates a new adaptive source object.
     *
     * @param type The source type.
     * @param url  The url that points to the source location.
     */
    public AdaptiveSource(SourceType type, String url) {
        super(type, url);
    }
}
