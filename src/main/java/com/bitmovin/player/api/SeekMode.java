/*
 * Enumerates seek modes and makes them Parcelable by writing the constant's name() and reading it
 * back with valueOf.
 */
package com.bitmovin.player.api;

import android.os.Parcel;
import android.os.Parcelable;

public enum SeekMode implements Parcelable {
    Exact,
    ClosestSync,
    PreviousSync,
    NextSync;

    public static final Parcelable.Creator<SeekMode> CREATOR;

    static {
        class Creator implements Parcelable.Creator<SeekMode> {

            @Override
            public final SeekMode createFromParcel(Parcel parcel) {
                // valueOf accepts only an exact constant name. A string that matches none throws
                // IllegalArgumentException, and a null string throws NullPointerException.
                return SeekMode.valueOf(parcel.readString());
            }

            @Override
            public final SeekMode[] newArray(int size) {
                return new SeekMode[size];
            }
        }
        CREATOR = new Creator();
    }

    public int describeContents() {
        // Returns 0 because a name string carries no file descriptors.
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name());
    }
}
