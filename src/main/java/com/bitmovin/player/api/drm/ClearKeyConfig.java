/*
 * ClearKey DRM configuration that holds an array of key entries, uses ExoPlayer's ClearKey UUID
 * and has no license URL. writeToParcel writes an entry count followed by each entry, and CREATOR
 * reads back that same layout, so the two must change together.
 */
package com.bitmovin.player.api.drm;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.C;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ClearKeyConfig extends DrmConfig {
    public static final Parcelable.Creator<ClearKeyConfig> CREATOR = new Parcelable.Creator<ClearKeyConfig>() {
        public final ClearKeyConfig createFromParcel(Parcel parcel) {
            // The count is read first, and a count of 0 gives an empty entries array.
            int readInt = parcel.readInt();
            ClearKeyConfigEntry[] entries = new ClearKeyConfigEntry[readInt];
            for (int index = 0; index != readInt; index++) {
                entries[index] = ClearKeyConfigEntry.CREATOR.createFromParcel(parcel);
            }
            return new ClearKeyConfig(entries);
        }

        public final ClearKeyConfig[] newArray(int size) {
            return new ClearKeyConfig[size];
        }
    };
    private final ClearKeyConfigEntry[] entries;

    /**
     * The array passed in is stored as it is. The license URL is null because the keys are given
     * directly.
     */
    public ClearKeyConfig(ClearKeyConfigEntry... entries) {
        super(null, C.CLEARKEY_UUID);
        this.entries = entries;
    }

    public final ClearKeyConfigEntry[] getEntries() {
        return this.entries;
    }

    /**
     * The layout is the entry count, then each entry's own serialized form in array order, which
     * matches createFromParcel.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        ClearKeyConfigEntry[] entries = this.entries;
        int length = entries.length;
        parcel.writeInt(length);
        int index = 0;
        while (index != length) {
            ClearKeyConfigEntry entry = entries[index];
            index++;
            entry.writeToParcel(parcel, flags);
        }
    }

    /**
     * Bit 1 of the mask (value 2) makes keyId null, so a key can be given on its own.
     */
    public /* synthetic */ ClearKeyConfig(String key, String keyId, int mask, DefaultConstructorMarker marker) {
        this(key, (mask & 2) != 0 ? null : keyId);
    }

    /**
     * Wraps one key and keyId pair in a single entry.
     */
    public ClearKeyConfig(String key, String keyId) {
        this(new ClearKeyConfigEntry(key, keyId));
    }
}
