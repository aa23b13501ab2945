package com.bitmovin.player.api.live;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

/** Specifies the method used for live synchronization. */
public enum LiveSynchronizationMethod implements Parcelable {
    /** Synchronization via NTP. */
    Ntp;

    public static final Creator<LiveSynchronizationMethod> CREATOR = new Creator<LiveSynchronizationMethod>() {
        /* Callback method to create a LiveSynchronizationMethod from a Parcel */
        @Override
        public LiveSynchronizationMethod createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads the name written by writeToParcel. valueOf throws for a null name or one that
            // matches no constant.
            return LiveSynchronizationMethod.valueOf(parcel.readString());
        }

        /* Callback method to create an array of LiveSynchronizationMethods */
        @Override
        public LiveSynchronizationMethod[] newArray(int i) {
            return new LiveSynchronizationMethod[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        Intrinsics.checkNotNullParameter(out, "out");
        // The constant is stored by name rather than ordinal, so reordering constants keeps
        // parcels compatible but renaming one does not.
        out.writeString(name());
    }
}
