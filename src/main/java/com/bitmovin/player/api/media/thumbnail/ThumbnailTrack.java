/*
 * Describes a thumbnail track by its URL alone, as a Track of type Thumbnail. It can be rebuilt
 * from a Parcel through CREATOR and serialized with Gson through ThumbnailTrackAdapter.
 */
package com.bitmovin.player.api.media.thumbnail;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.api.media.Track;
import com.bitmovin.player.api.media.TrackType;
import com.bitmovin.player.json.ThumbnailTrackAdapter;
import com.google.gson.annotations.JsonAdapter;

import java.util.UUID;

import kotlin.collections.CollectionsKt;

/**
 * A WebVTT file that lists the thumbnails of a source.
 */
@JsonAdapter(ThumbnailTrackAdapter.class)
public class ThumbnailTrack extends Track {

    /**
     * Rebuilds tracks sent through a Parcel by way of the private Parcel constructor; Android
     * looks this static field up by the name CREATOR.
     */
    public static final Parcelable.Creator<ThumbnailTrack> CREATOR = new Parcelable.Creator<ThumbnailTrack>() {
        @Override
        public ThumbnailTrack createFromParcel(Parcel parcel) {
            return new ThumbnailTrack(parcel);
        }

        @Override
        public ThumbnailTrack[] newArray(int size) {
            return new ThumbnailTrack[size];
        }
    };

    public ThumbnailTrack(String url) {
        // Each call draws a new random UUID as the id, so two tracks built from the same URL get
        // different ids.
        super(url, TrackType.Thumbnail, null, UUID.randomUUID().toString(), false, CollectionsKt.emptyList());
    }

    private ThumbnailTrack(Parcel parcel) {
        super(parcel);
    }
}
