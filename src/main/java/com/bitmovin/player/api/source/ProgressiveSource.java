package com.bitmovin.player.api.source;

import android.os.Parcel;

/**
 * @deprecated
 *  Use {@code SourceConfig} instead.
 */
@Deprecated
public class ProgressiveSource extends MediaSource {
    /**
     * Android restores parcelled objects through a public static field named exactly CREATOR.
     */
    public static final Creator<ProgressiveSource> CREATOR = new Creator<ProgressiveSource>() {
        @Override
        public ProgressiveSource createFromParcel(Parcel in) {
            return new ProgressiveSource(in);
        }

        @Override
        public ProgressiveSource[] newArray(int size) {
            return new ProgressiveSource[size];
        }
    };

    /**
     * Protected, so subclasses can reuse it; type and url come back from the parcel.
     */
    protected ProgressiveSource(Parcel in) {
        super(in);
    }

    /**
     * Creates a new progressive source object.
     *
     * @param url The url that points to the source location.
     */
    public ProgressiveSource(String url) {
        super(SourceType.Progressive, url);
    }
}
