package com.bitmovin.player.api.source;

import android.os.Parcel;

/**
 * @deprecated
 *  Use {@code SourceConfig} instead.
 */
@Deprecated
public class DASHSource extends AdaptiveSource {
    /**
     * Android restores parcelled objects through a public static field named exactly CREATOR;
     * renaming it breaks unparcelling.
     */
    public static final Creator<DASHSource> CREATOR = new Creator<DASHSource>() {
        @Override
        public DASHSource createFromParcel(Parcel in) {
            return new DASHSource(in);
        }

        @Override
        public DASHSource[] newArray(int size) {
            return new DASHSource[size];
        }
    };

    /**
     * Protected, so subclasses can also restore from a parcel.
     */
    protected DASHSource(Parcel in) {
        super(in);
    }

    /**
     * Creates a new DASH source object.
     *
     * @param url The url that points to the source location.
     */
    public DASHSource(String url) {
        super(SourceType.Dash, url);
    }
}
