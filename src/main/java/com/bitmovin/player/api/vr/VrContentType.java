package com.bitmovin.player.api.vr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Defines the VR content type.
 */
public enum VrContentType implements Parcelable {
    /**
     * Not a VR source.
     */
    @SerializedName("none") None,

    /**
     * Side-by-side stereoscopic 3D VR video.
     */
    @SerializedName("sbs") Sbs,

    /**
     * Single 2D VR video (not stereoscopic).
     */
    @SerializedName("single") Single,

    /**
     * Top-and-bottom stereoscopic 3D VR video.
     */
    @SerializedName("tab") Tab;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the ordinal is written, so the order of the constants is part of the parcel format.
        dest.writeInt(ordinal());
    }

    public static final Parcelable.Creator<VrContentType> CREATOR = new Parcelable.Creator<VrContentType>() {
        public VrContentType createFromParcel(Parcel in) {
            // The read index maps straight back to a constant; an index outside the range throws
            // ArrayIndexOutOfBoundsException.
            return values()[in.readInt()];
        }

        public VrContentType[] newArray(int size) {
            return new VrContentType[size];
        }
    };

}
