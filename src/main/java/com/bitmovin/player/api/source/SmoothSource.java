package com.bitmovin.player.api.source;

import android.os.Parcel;

/**
 * @deprecated
 *  Use {@code SourceConfig} instead.
 */
@Deprecated
public class SmoothSource extends AdaptiveSource {
    /**
     * Must remain a public static field named CREATOR for Android to unparcel SmoothSource.
     */
    public static final Creator<SmoothSource> CREATOR = new Creator<SmoothSource>() {
        @Override
        public SmoothSource createFromParcel(Parcel in) {
            return new SmoothSource(in);
        }

        @Override
        public SmoothSource[] newArray(int size) {
            return new SmoothSource[size];
        }
    };

    /**
     * Private, so only CREATOR restores a SmoothSource from a parcel.
     */
    private SmoothSource(Parcel in) {
        super(in);
    }

    /**
     * Creates a new Smooth source object.
     *
     * @param url The url that points to the source location.
     */
    public SmoothSource(String url) {
        super(SourceType.Smooth, url);
    }
}
