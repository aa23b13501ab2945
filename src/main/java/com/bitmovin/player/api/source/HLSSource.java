package com.bitmovin.player.api.source;

import android.os.Parcel;

/**
 * @deprecated
 *  Use {@code SourceConfig} instead.
 */
@Deprecated
public class HLSSource extends AdaptiveSource {
    /**
     * Must stay public static and named CREATOR for Android to unparcel HLSSource.
     */
    public static final Creator<HLSSource> CREATOR = new Creator<HLSSource>() {
        @Override
        public HLSSource createFromParcel(Parcel in) {
            return new HLSSource(in);
        }

        @Override
        public HLSSource[] newArray(int size) {
            return new HLSSource[size];
        }
    };

    /**
     * Private, so only CREATOR restores an HLSSource from a parcel.
     */
    private HLSSource(Parcel in) {
        super(in);
    }

    /**
     * Creates a new HLS source object.
     *
     * @param url The url that points to the source location.
     */
    public HLSSource(String url) {
        super(SourceType.Hls, url);
    }
}
