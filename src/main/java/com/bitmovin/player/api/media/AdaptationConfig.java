/*
 * Holds adaptive-streaming settings as mutable fields with getters and setters: startup bitrate,
 * maximum selectable video bitrate, whether rebuffering is allowed, preload, and a
 * VideoAdaptation. It can be built from explicit values or from defaults selected by a bit mask.
 * It travels between Android components as a Parcelable whose four integers must be read in the
 * order writeToParcel writes them. A Gson annotation maps the JSON key allowRebuffering onto the
 * rebuffering flag.
 */
package com.bitmovin.player.api.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.bitmovin.player.api.media.video.quality.VideoAdaptation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AdaptationConfig implements Parcelable {

    /**
     * With Integer.MAX_VALUE as the default ceiling, no int bitrate exceeds the default limit.
     */
    private static final int DEFAULT_MAX_SELECTABLE_VIDEO_BITRATE = Integer.MAX_VALUE;

    private static final boolean DEFAULT_PRELOAD = true;

    /**
     * Companion exposes the two defaults through getters, and the static getters below forward to
     * it.
     */
    public static final Companion Companion = new Companion(null);

    public static final Creator<AdaptationConfig> CREATOR = new Creator<AdaptationConfig>() {
        @Override
        public AdaptationConfig createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // The order matches writeToParcel: startup bitrate, max bitrate, rebuffering flag,
            // preload flag. Nonzero ints become true.
            return new AdaptationConfig(parcel.readInt(), parcel.readInt(), parcel.readInt() != 0, parcel.readInt() != 0);
        }

        @Override
        public AdaptationConfig[] newArray(int size) {
            return new AdaptationConfig[size];
        }
    };
    private int maxSelectableVideoBitrate;
    private boolean preload;
    private int startupBitrate;
    /**
     * No constructor sets this field, so it stays null until setVideoAdaptation is called.
     */
    private VideoAdaptation videoAdaptation;
    /**
     * Gson reads and writes this field under the JSON name allowRebuffering instead of the field
     * name.
     */
    @SerializedName("allowRebuffering")
    private boolean isRebufferingAllowed;

    public static final class Companion {

        private Companion() {
        }

        public final int getDEFAULT_MAX_SELECTABLE_VIDEO_BITRATE() {
            return AdaptationConfig.DEFAULT_MAX_SELECTABLE_VIDEO_BITRATE;
        }

        public final boolean getDEFAULT_PRELOAD() {
            return AdaptationConfig.DEFAULT_PRELOAD;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Mask 15 sets bits 1, 2, 4 and 8, so every argument takes its default: startup bitrate -1,
     * max bitrate Integer.MAX_VALUE, rebuffering true, preload true. The zero and false values
     * passed here are ignored.
     */
    public AdaptationConfig() {
        this(0, 0, false, false, 15, null);
    }

    public AdaptationConfig(int startupBitrate, int maxSelectableVideoBitrate, boolean isRebufferingAllowed, boolean preload) {
        this.startupBitrate = startupBitrate;
        this.maxSelectableVideoBitrate = maxSelectableVideoBitrate;
        this.isRebufferingAllowed = isRebufferingAllowed;
        this.preload = preload;
    }

    // Each set bit in mask selects the default value for the corresponding argument.
    public AdaptationConfig(int startupBitrate, int maxSelectableVideoBitrate, boolean isRebufferingAllowed, boolean preload, int mask, DefaultConstructorMarker marker) {
        // Example: mask 2 keeps the given startup bitrate, rebuffering flag and preload flag but
        // replaces the max bitrate with Integer.MAX_VALUE.
        this((mask & 1) != 0 ? -1 : startupBitrate, (mask & 2) != 0 ? DEFAULT_MAX_SELECTABLE_VIDEO_BITRATE : maxSelectableVideoBitrate, (mask & 4) != 0 ? true : isRebufferingAllowed, (mask & 8) != 0 ? DEFAULT_PRELOAD : preload);
    }

    public static final int getDEFAULT_MAX_SELECTABLE_VIDEO_BITRATE() {
        return Companion.getDEFAULT_MAX_SELECTABLE_VIDEO_BITRATE();
    }

    public static final boolean getDEFAULT_PRELOAD() {
        return Companion.getDEFAULT_PRELOAD();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final int getMaxSelectableVideoBitrate() {
        return this.maxSelectableVideoBitrate;
    }

    public final boolean getPreload() {
        return this.preload;
    }

    public final int getStartupBitrate() {
        return this.startupBitrate;
    }

    public final VideoAdaptation getVideoAdaptation() {
        return this.videoAdaptation;
    }

    public final boolean isRebufferingAllowed() {
        return this.isRebufferingAllowed;
    }

    public final void setMaxSelectableVideoBitrate(int maxSelectableVideoBitrate) {
        this.maxSelectableVideoBitrate = maxSelectableVideoBitrate;
    }

    public final void setPreload(boolean preload) {
        this.preload = preload;
    }

    public final void setRebufferingAllowed(boolean isRebufferingAllowed) {
        this.isRebufferingAllowed = isRebufferingAllowed;
    }

    public final void setStartupBitrate(int startupBitrate) {
        this.startupBitrate = startupBitrate;
    }

    public final void setVideoAdaptation(VideoAdaptation videoAdaptation) {
        this.videoAdaptation = videoAdaptation;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeInt(this.startupBitrate);
        out.writeInt(this.maxSelectableVideoBitrate);
        // Booleans are written as the ints 1 or 0, and createFromParcel turns them back with a
        // nonzero test.
        out.writeInt(this.isRebufferingAllowed ? 1 : 0);
        out.writeInt(this.preload ? 1 : 0);
    }
}
