/*
 * Models a subtitle track as a Track of type Text that carries an optional language, an optional
 * MIME type, a forced flag and a per-instance controller for cue enter and exit callbacks. The
 * public constructors chain to the full one, supplying a null MIME type, false for forced and an
 * empty role list where these are omitted. writeToParcel writes Track's fields, then the language,
 * MIME type and forced flag, and the private Parcel constructor reads them back in that same
 * order. The controller is not written to the Parcel, so a track rebuilt from one gets a fresh
 * DefaultSubtitleTrackController.
 */
package com.bitmovin.player.api.media.subtitle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import com.bitmovin.player.api.media.MediaTrackRole;
import com.bitmovin.player.api.media.Track;
import com.bitmovin.player.api.media.TrackType;
import com.bitmovin.player.json.SubtitleTrackAdapter;
import com.bitmovin.player.subtitle.DefaultSubtitleTrackController;

import kotlin.collections.CollectionsKt;

import java.util.List;
import java.util.UUID;

/**
 * Represents a subtitle track.
 */
@JsonAdapter(SubtitleTrackAdapter.class)
public class SubtitleTrack extends Track {

    public static final Companion Companion = new Companion();

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<SubtitleTrack> CREATOR = new Parcelable.Creator<SubtitleTrack>() {
        @Override
        public SubtitleTrack createFromParcel(Parcel parcel) {
            return new SubtitleTrack(parcel);
        }

        @Override
        public SubtitleTrack[] newArray(int size) {
            return new SubtitleTrack[size];
        }
    };

    @SuppressWarnings("unused")
    @SerializedName("lang")
    private final String language;

    /**
     * The field initializer creates a new controller for every instance, including ones built in
     * the Parcel constructor, so whatever state a controller holds does not survive a Parcel round
     * trip.
     */
    private final SubtitleTrackController controller = new DefaultSubtitleTrackController();
    private final String mimeType;
    private final boolean isForced;

    @SuppressWarnings("unchecked")
    private SubtitleTrack(Parcel parcel) {
        super(parcel);
        this.language = parcel.readString();
        this.mimeType = parcel.readString();
        // Any non-zero byte counts as forced; writeToParcel only ever writes 1 or 0.
        this.isForced = parcel.readByte() != 0;
    }

    public SubtitleTrack(String url) {
        // With only a URL, a random UUID becomes the id; label, MIME type and language stay null,
        // and default and forced are both false.
        this(url, null, null, UUID.randomUUID().toString(), false, null, false);
    }

    public SubtitleTrack(String url, String label, String id, boolean isDefault, String language) {
        // The same as passing a null MIME type to the longer constructor.
        this(url, null, label, id, isDefault, language, false);
    }

    public SubtitleTrack(String url, String mimeType, String label, String id, boolean isDefault, String language) {
        this(url, mimeType, label, id, isDefault, language, false);
    }

    public SubtitleTrack(String url, String mimeType, String label, String id, boolean isDefault, String language, boolean isForced) {
        // Roles default to an empty list rather than null.
        this(url, mimeType, label, id, isDefault, language, isForced, CollectionsKt.emptyList());
    }

    public SubtitleTrack(String url, String mimeType, String label, String id, boolean isDefault, String language, boolean isForced, List<MediaTrackRole> roles) {
        // Subtitle tracks are passed to Track with TrackType.Text.
        super(url, TrackType.Text, label, id, isDefault, roles);
        this.language = language;
        this.mimeType = mimeType;
        this.isForced = isForced;
    }

    /**
     * Gets the controller for this SubtitleTrack. The SubtitleTrackController may be used to listen to cueEnter and
     * cueExit events on the SubtitleTrack.
     *
     * @return SubtitleTrackController
     */
    public final SubtitleTrackController getController() {
        return controller;
    }

    /**
     * The language of this subtitle track, if set.
     *
     * @return String The language
     */
    public final String getLanguage() {
        return language;
    }

    /**
     * The MIME type of this subtitle track, if set.
     *
     * @return String The MIME type
     */
    public final String getMimeType() {
        return mimeType;
    }

    /**
     * Get a flag marking this SubtitleTrack as a forced subtitle track.
     */
    @SuppressWarnings("unused")
    public final boolean isForced() {
        return isForced;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);

        parcel.writeString(this.language);
        parcel.writeString(this.mimeType);
        // The boolean goes into the Parcel as a single byte: 1 for forced, 0 otherwise.
        parcel.writeByte(this.isForced ? (byte) 1 : 0);
    }

    public static final class Companion {
        private Companion() {
            // Prevent instantiation
        }
    }
}
