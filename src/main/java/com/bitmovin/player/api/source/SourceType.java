package com.bitmovin.player.api.source;

import android.os.Parcel;
import android.os.Parcelable;

public enum SourceType implements Parcelable {
    Dash,
    Hls,
    Smooth,
    Progressive;

    /**
     * Parcelled by constant name, not ordinal. Reordering constants is harmless, but renaming one
     * makes valueOf throw IllegalArgumentException for older parcels.
     */
    public static final Creator<SourceType> CREATOR = new Creator<SourceType>() {
        @Override
        public SourceType createFromParcel(Parcel in) {
            return SourceType.valueOf(in.readString());
        }

        @Override
        public SourceType[] newArray(int size) {
            return new SourceType[size];
        }
    };

    /**
     * Describes the kinds of special objects contained in this parcelable.
     *
     * @return An integer representing the file descriptor flags an object can contain.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the parcelable object into its byte stream representation.
     *
     * @param out   The destination of the parcelable data.
     * @param flags Flags for additional representation options.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Must match createFromParcel, which reads this same string back.
        out.writeString(name());
    }
}
