/*
 * Holds one ad slot: a position string, the ad sources to try, and a content-replacement duration.
 * It moves across processes as a Parcel and through JSON via a custom Gson adapter.
 */
package com.bitmovin.player.api.advertising;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;

import com.bitmovin.player.json.AdItemAdapter;

/**
 * Gson routes both serialization and deserialization of AdItem through AdItemAdapter, not field
 * reflection.
 */
@JsonAdapter(AdItemAdapter.class)
public class AdItem implements Parcelable {
    public static final Parcelable.Creator<AdItem> CREATOR;

    static {
        final class Creator implements Parcelable.Creator<AdItem> {

            @Override
            public AdItem createFromParcel(Parcel parcel) {
                return new AdItem(parcel);
            }

            @Override
            public AdItem[] newArray(int size) {
                return new AdItem[size];
            }
        }
        CREATOR = new Creator();
    }

    private AdSource[] sources;
    private String position;
    private double replaceContentDuration;

    public AdItem(String position, AdSource... sources) {
        // Leaves replaceContentDuration at 0.
        this(position, 0, sources);
    }

    public AdItem(String position, double replaceContentDuration, AdSource... sources) {
        // Stores the varargs array as given. An item built with no sources holds an empty array.
        this.sources = sources;
        this.position = position;
        this.replaceContentDuration = replaceContentDuration;
    }

    /**
     * Reads in exactly the order writeToParcel writes: sources array, then position, then
     * duration. Reordering either side corrupts every field.
     */
    protected AdItem(Parcel parcel) {
        sources = parcel.createTypedArray(AdSource.CREATOR);
        position = parcel.readString();
        replaceContentDuration = parcel.readDouble();
    }

    public int describeContents() {
        return 0;
    }

    public String getPosition() {
        return position;
    }

    public double getReplaceContentDuration() {
        return replaceContentDuration;
    }

    /**
     * Returns the stored array itself, so writes through it change this item.
     */
    public AdSource[] getSources() {
        return sources;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedArray(sources, flags);
        parcel.writeString(position);
        parcel.writeDouble(replaceContentDuration);
    }
}
