/*
 * Enumerates audio, text and thumbnail track kinds and parcels each one as its constant name,
 * which the CREATOR turns back into the constant with valueOf.
 */
package com.bitmovin.player.api.media;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public enum TrackType implements Parcelable {
    Audio,
    Text,
    Thumbnail;

    public static final Creator<TrackType> CREATOR = new Creator<TrackType>() {
        @Override
        public TrackType createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // valueOf throws for a string that names no constant, so renaming a constant breaks
            // reading parcels that hold the old name.
            return TrackType.valueOf(parcel.readString());
        }

        @Override
        public TrackType[] newArray(int size) {
            return new TrackType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeString(name());
    }
}
