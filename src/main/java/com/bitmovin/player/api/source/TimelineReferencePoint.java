package com.bitmovin.player.api.source;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Used to define a fixed reference point within the source timeline.
 *
 * The values can either be sources 'Start' or sources 'End'.
 */
public enum TimelineReferencePoint implements Parcelable {
    Start,
    End;

    /**
     * Restores by name via valueOf, so an unknown name throws IllegalArgumentException and a null
     * string throws NullPointerException.
     */
    public static final Creator<TimelineReferencePoint> CREATOR = new Creator<TimelineReferencePoint>() {
        @Override
        public TimelineReferencePoint createFromParcel(Parcel in) {
            return TimelineReferencePoint.valueOf(in.readString());
        }

        @Override
        public TimelineReferencePoint[] newArray(int size) {
            return new TimelineReferencePoint[size];
        }
    };

    /**
     * Describes the kinds of special objects contained in this parcelable.
     *
     * @return An integer representing the file descriptor flags an object can contain.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the parcelable object into its byte stream representation.
     *
     * @param out   The destination of the parcelable data.
     * @param flags Flags for additional representation options.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes the constant name, so reordering Start and End keeps parcels readable but
        // renaming does not.
        out.writeString(name());
    }
}
