package com.bitmovin.player.util;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableSerializer implements f.a.a<Object> {
    public static final ParcelableSerializer INSTANCE = new ParcelableSerializer();

    private ParcelableSerializer() {
    }

    public Object create(Parcel parcel) {
        // This class's loader resolves the stored class, so that class must be visible from it.
        return parcel.readParcelable(ParcelableSerializer.class.getClassLoader());
    }

    public Object[] newArray(int i) {
        return f.a.a.a_2.a(this, i);
    }

    public void write(Object obj, Parcel parcel, int i) {
        // A value that is not Parcelable is written as null rather than throwing, and reads back
        // as null.
        parcel.writeParcelable((Parcelable) (!(obj instanceof Parcelable) ? null : obj), i);
    }
}
