/*
 * Extends StreamKey with a track type so a chosen track can be passed between Android components
 * as a Parcelable. The period, group and track indices live in the superclass; only trackType is
 * stored here. Writing and reading a parcel must keep the same order of four ints.
 */
package com.bitmovin.player.offline;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.offline.StreamKey;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * A track selection.
 * Consists of the indices of a format and a track type.
 *
 * @param periodIndex Index of the selected period.
 * @param groupIndex Index of the selected group.
 * @param trackIndex Index of the selected track
 * @param trackType Type of track
 */
public final class OfflineTrackSelection extends StreamKey implements Parcelable {
    public static final Companion Companion = new Companion(null);
    public static final Creator<OfflineTrackSelection> CREATOR = new Creator<OfflineTrackSelection>() {
        @Override
        public OfflineTrackSelection createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new OfflineTrackSelection(parcel);
        }

        @Override
        public OfflineTrackSelection[] newArray(int size) {
            return new OfflineTrackSelection[size];
        }
    };

    private final int trackType;

    public final int getTrackType() {
        return trackType;
    }

    public OfflineTrackSelection(int periodIndex, int groupIndex, int trackIndex, int trackType) {
        super(periodIndex, groupIndex, trackIndex);
        this.trackType = trackType;
    }

    /**
     * Reads four ints, taken left to right as period, group, track, then trackType. This relies on
     * super.writeToParcel writing the three indices first, in that order.
     */
    public OfflineTrackSelection(Parcel parcel) {
        this(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
    }

    /**
     * Compares only the three indices and accepts any StreamKey. trackType is ignored, so a
     * selection can equal a plain StreamKey that has the same indices.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof StreamKey)) return false;

        return (periodIndex == ((StreamKey) other).periodIndex &&
                groupIndex == ((StreamKey) other).groupIndex &&
                trackIndex == ((StreamKey) other).trackIndex);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        // The superclass writes first so that trackType lands fourth, where the Parcel constructor
        // reads it.
        super.writeToParcel(dest, flags);
        dest.writeInt(trackType);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
