/*
 * Widevine DRM configuration that fixes the UUID to ExoPlayer's Widevine UUID and adds a preferred
 * security level and two byte-mapping callbacks. The Parcel layout is the base fields, then the
 * security level string, then the license callback, then the message callback. The private Parcel
 * constructor used by CREATOR reads them back in that same order.
 */
package com.bitmovin.player.api.drm;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.C;

import java.util.UUID;

public class WidevineConfig extends DrmConfig {
    public static final Parcelable.Creator<WidevineConfig> CREATOR = new Parcelable.Creator<WidevineConfig>() {
        public WidevineConfig createFromParcel(Parcel parcel) {
            return new WidevineConfig(parcel);
        }

        public WidevineConfig[] newArray(int size) {
            return new WidevineConfig[size];
        }
    };
    /**
     * This is the UUID that DrmConfig.Builder compares against before it builds a WidevineConfig.
     */
    public static final UUID UUID = C.WIDEVINE_UUID;
    private String preferredSecurityLevel = null;
    private PrepareLicenseCallback prepareLicenseCallback;
    private PrepareMessageCallback prepareMessageCallback;

    /**
     * The read order must match writeToParcel. Each value read is cast to its callback interface,
     * so a callback survives the round trip only if the written object was Parcelable and also
     * implements that interface.
     */
    private WidevineConfig(Parcel parcel) {
        super(parcel);
        this.preferredSecurityLevel = parcel.readString();
        this.prepareLicenseCallback = (PrepareLicenseCallback) parcel.readParcelable(PrepareLicenseCallback.class.getClassLoader());
        this.prepareMessageCallback = (PrepareMessageCallback) parcel.readParcelable(PrepareMessageCallback.class.getClassLoader());
    }

    public String getPreferredSecurityLevel() {
        return this.preferredSecurityLevel;
    }

    public PrepareLicenseCallback getPrepareLicenseCallback() {
        return this.prepareLicenseCallback;
    }

    public PrepareMessageCallback getPrepareMessageCallback() {
        return this.prepareMessageCallback;
    }

    public void setPreferredSecurityLevel(String preferredSecurityLevel) {
        this.preferredSecurityLevel = preferredSecurityLevel;
    }

    public void setPrepareLicenseCallback(PrepareLicenseCallback prepareLicenseCallback) {
        this.prepareLicenseCallback = prepareLicenseCallback;
    }

    public void setPrepareMessageCallback(PrepareMessageCallback prepareMessageCallback) {
        this.prepareMessageCallback = prepareMessageCallback;
    }

    /**
     * A callback that does not implement Parcelable is written as null, so after unparcelling that
     * callback is gone.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.preferredSecurityLevel);
        PrepareLicenseCallback licenseCallback = this.prepareLicenseCallback;
        Parcelable messageParcelable = null;
        Parcelable licenseParcelable = licenseCallback instanceof Parcelable ? (Parcelable) licenseCallback : null;
        if (this.prepareMessageCallback instanceof Parcelable) {
            messageParcelable = (Parcelable) this.prepareMessageCallback;
        }
        parcel.writeParcelable(licenseParcelable, flags);
        parcel.writeParcelable(messageParcelable, flags);
    }

    /**
     * This is the only public constructor. It pairs the license URL with the Widevine UUID, and
     * the security level and both callbacks start null.
     */
    public WidevineConfig(String licenseUrl) {
        super(licenseUrl, UUID);
    }
}
