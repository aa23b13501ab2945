package com.bitmovin.player.api.source;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @deprecated
 *  Use {@code SourceConfig} instead.
 */
@Deprecated
public abstract class MediaSource implements Parcelable {
    private SourceType type;
    private String url;

    /**
     * Reads fields in the order writeToParcel writes them, type first and then url; changing one
     * side alone corrupts restored objects.
     */
    public MediaSource(Parcel in) {
        // SourceType's class loader is needed to resolve its CREATOR. A null type leaves the field
        // at its default null.
        SourceType type = in.readParcelable(SourceType.class.getClassLoader());
        if (type != null) {
            this.type = type;
        }
        this.url = in.readString();
    }

    /**
     * Creates a new media source object.
     *
     * @param type The source type.
     * @param url The url that points to the source location.
     */
    public MediaSource(SourceType type, String url) {
        this.type = type;
        this.url = url;
    }

    /**
     * Returns an integer describing the parcelable status of this object.
     *
     * @return An integer representing the parcelable status of this object.
     */
    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    /**
     * Gets the source type.
     *
     * @return The source type.
     */
    public SourceType getType() {
        return this.type;
    }

    /**
     * Gets the source url.
     *
     * @return Source url.
     */
    public String getUrl() {
        return this.url;
    }

    /**
     * Writes the parcelable object into its byte stream representation.
     *
     * @param dest  The destination of the parcelable data.
     * @param flags Flags for additional representation options.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written before url; the Parcel constructor depends on this order.
        dest.writeParcelable(this.type, flags);
        dest.writeString(this.url);
    }
}
