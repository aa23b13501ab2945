/*
 * Stores a boolean in a Parcel as one byte, 1 for true and 0 for false. When reading, only 1
 * counts as true.
 */
package com.bitmovin.player.api.drm;

import android.os.Parcel;

public final class DrmConfigKt {
    static final boolean readBooleanFromByte(Parcel parcel) {
        return parcel.readByte() == ((byte) 1);
    }

    static final void writeBooleanAsByte(Parcel parcel, boolean value) {
        parcel.writeByte(value ? (byte) 1 : 0);
    }
}
