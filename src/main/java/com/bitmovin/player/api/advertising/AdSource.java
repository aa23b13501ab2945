/*
 * Pairs an AdSourceType with a tag string and carries both through a Parcel, type first, then tag.
 */
package com.bitmovin.player.api.advertising;

import android.os.Parcel;
import android.os.Parcelable;

public class AdSource implements Parcelable {
    /**
     * Rebuilds sources through the private Parcel constructor. AdItem relies on it when reading
     * its typed array.
     */
    public static final Parcelable.Creator<AdSource> CREATOR;

    static {
        final class Creator implements Parcelable.Creator<AdSource> {

            @Override
            public AdSource createFromParcel(Parcel parcel) {
                return new AdSource(parcel);
            }

            @Override
            public AdSource[] newArray(int size) {
                return new AdSource[size];
            }
        }
        CREATOR = new Creator();
    }

    private AdSourceType type;
    private String tag;

    public AdSource(AdSourceType type, String tag) {
        this.type = type;
        this.tag = tag;
    }

    private AdSource(Parcel parcel) {
        // The type was written with writeParcelable, so it is read back with readParcelable using
        // this class's loader, which can resolve AdSourceType in the same package.
        type = parcel.readParcelable(AdSource.class.getClassLoader());
        tag = parcel.readString();
    }

    public int describeContents() {
        return 0;
    }

    public String getTag() {
        return tag;
    }

    public AdSourceType getType() {
        return type;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Write order must match the Parcel constructor: type, then tag.
        parcel.writeParcelable(type, flags);
        parcel.writeString(tag);
    }
}
