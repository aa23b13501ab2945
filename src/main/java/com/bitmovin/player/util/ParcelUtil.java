/*
 * Converts Parcelable objects to raw bytes and back through pooled Parcel objects. Android does
 * not define the marshalled format for long-term storage.
 */
package com.bitmovin.player.util;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelUtil {
    public static final ParcelUtil INSTANCE = new ParcelUtil();

    private ParcelUtil() {
    }

    public static final byte[] marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        // The parcel goes back to the pool once its bytes have been copied out.
        parcel.recycle();
        return bytes;
    }

    /**
     * The returned Parcel is not recycled; the caller owns it and must recycle it.
     */
    public static final Parcel unmarshall(byte[] data) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        // Rewinds to the start after unmarshalling, so reading begins at the first byte.
        parcel.setDataPosition(0);
        return parcel;
    }

    public static final <T> T unmarshall(byte[] data, Parcelable.Creator<T> creator) {
        Parcel parcel = unmarshall(data);
        T t = creator.createFromParcel(parcel);
        parcel.recycle();
        return t;
    }
}
