/*
 * Models an audio track as a Track of type Audio plus an optional language, and makes it
 * Parcelable and serializable to JSON. The public constructors chain down, each filling one more
 * default, to the full constructor, which passes everything except the language to Track. Parcel
 * support is split between writeToParcel and the private Parcel constructor, and both must handle
 * fields in the same order: Track's own fields first, then the language string.
 */
package com.bitmovin.player.api.media.audio;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import com.bitmovin.player.api.media.MediaTrackRole;
import com.bitmovin.player.api.media.Track;
import com.bitmovin.player.api.media.TrackType;
import com.bitmovin.player.json.AudioTrackAdapter;

import kotlin.collections.CollectionsKt;

import java.util.List;
import java.util.UUID;

/**
 * Represents an audio track.
 */
@JsonAdapter(AudioTrackAdapter.class)
public class AudioTrack extends Track {

    public static final Companion Companion = new Companion();

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<AudioTrack> CREATOR = new Parcelable.Creator<AudioTrack>() {
        @Override
        public AudioTrack createFromParcel(Parcel parcel) {
            return new AudioTrack(parcel);
        }

        @Override
        public AudioTrack[] newArray(int size) {
            return new AudioTrack[size];
        }
    };

    @SuppressWarnings("unused")
    @SerializedName("lang")
    private final String language;

    @SuppressWarnings("unchecked")
    private AudioTrack(Parcel parcel) {
        super(parcel);
        language = parcel.readString();
    }

    public AudioTrack(String url) {
        this(url, null);
    }

    public AudioTrack(String url, String label) {
        // When no id is given, a random UUID string is generated, so two tracks built from the
        // same URL still get different ids.
        this(url, label, UUID.randomUUID().toString());
    }

    public AudioTrack(String url, String label, String id) {
        this(url, label, id, false);
    }

    public AudioTrack(String url, String label, String id, boolean isDefault) {
        this(url, label, id, isDefault, null);
    }

    public AudioTrack(String url, String label, String id, boolean isDefault, String language) {
        // Roles default to an empty list rather than null.
        this(url, label, id, isDefault, language, CollectionsKt.emptyList());
    }

    public AudioTrack(String url, String label, String id, boolean isDefault, String language, List<MediaTrackRole> roles) {
        super(url, TrackType.Audio, label, id, isDefault, roles);
        this.language = language;
    }

    /**
     * Returns the language of this audio track.
     *
     * @return String The language, or null if not set
     */
    public final String getLanguage() {
        return this.language;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Track's fields are written before the language to match the read order in the Parcel
        // constructor; swapping the two would make every field read back wrong.
        super.writeToParcel(parcel, i);

        parcel.writeString(this.language);
    }

    public static final class Companion {
        private Companion() {
            // Prevent instantiation
        }
    }
}
