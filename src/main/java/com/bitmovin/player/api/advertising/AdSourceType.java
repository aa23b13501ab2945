/*
 * Lists the kinds of ad source and serializes each under two different names. Gson uses the
 * lower-case @SerializedName value, while a Parcel carries the Java name.
 */
package com.bitmovin.player.api.advertising;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public enum AdSourceType implements Parcelable {
    /**
     * Ima appears as "ima" in JSON but as "Ima" in a Parcel. Renaming the constant changes the
     * Parcel form, not the JSON form.
     */
    @SerializedName("ima")
    Ima,
    @SerializedName("unknown")
    Unknown,
    @SerializedName("progressive")
    Progressive;

    public static final Parcelable.Creator<AdSourceType> CREATOR;

    static {
        final class Creator implements Parcelable.Creator<AdSourceType> {

            @Override
            public final AdSourceType createFromParcel(Parcel parcel) {
                // Reads the name() written by writeToParcel. A string matching no constant makes
                // valueOf throw.
                return AdSourceType.valueOf(parcel.readString());
            }

            @Override
            public final AdSourceType[] newArray(int size) {
                return new AdSourceType[size];
            }
        }
        CREATOR = new Creator();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name());
    }
}
