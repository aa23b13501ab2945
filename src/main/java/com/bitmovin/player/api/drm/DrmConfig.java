/*
 * Base DRM configuration that holds a license URL, a DRM system UUID, optional HTTP headers and
 * two flags, with Parcel support and a Builder. writeToParcel and the Parcel constructor share one
 * layout: license URL, ParcelUuid, header count, then key and value strings, then the keep-alive
 * flag as a byte. Subclasses append their fields after this. The Builder collects the URL, UUID
 * and headers but can only produce a WidevineConfig.
 */
package com.bitmovin.player.api.drm;

import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.Parcelable;

import com.google.android.exoplayer2.drm.UnsupportedDrmException;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public abstract class DrmConfig implements Parcelable {
    private Map<String, String> httpHeaders;
    /**
     * Starts as true on every instance, including those rebuilt from a Parcel, because the Parcel
     * constructor never sets it.
     */
    private boolean isLicenseRenewable = true;
    private String licenseUrl;
    private boolean shouldKeepDrmSessionsAlive;
    private UUID uuid;

    public static final class Builder {
        private Map<String, String> httpHeaders;
        private String licenseUrl;
        private UUID uuid;

        /**
         * Mask 7 sets bits 1, 2 and 4, so the URL, UUID and headers all start null.
         */
        public Builder() {
            this((String) null, (UUID) null, (Map) null, 7, (DefaultConstructorMarker) null);
        }

        public Builder(String licenseUrl, UUID uuid, Map<String, String> httpHeaders) {
            this.licenseUrl = licenseUrl;
            this.uuid = uuid;
            this.httpHeaders = httpHeaders;
        }

        /**
         * UUIDs are compared by their string forms. A null uuid gives a null string that never
         * equals the Widevine UUID, so ExoPlayer's UnsupportedDrmException is thrown. On success
         * the resulting config gets the same header map reference.
         */
        public final WidevineConfig build() {
            String uuidString = this.uuid == null ? null : this.uuid.toString();
            if (WidevineConfig.UUID.toString().equals(uuidString)) {
                WidevineConfig widevineConfig = new WidevineConfig(this.licenseUrl);
                widevineConfig.setHttpHeaders(getHttpHeaders());
                return widevineConfig;
            }
            // UnsupportedDrmException is a checked exception that is thrown without being declared
            throw Builder.<RuntimeException>sneakyThrow(new UnsupportedDrmException(1));
        }

        public final Map<String, String> getHttpHeaders() {
            return this.httpHeaders;
        }

        public final String getLicenseUrl() {
            return this.licenseUrl;
        }

        public final UUID getUuid() {
            return this.uuid;
        }

        public final Builder httpHeaders(HashMap<String, String> httpHeaders) {
            setHttpHeaders(httpHeaders);
            return this;
        }

        public final Builder licenseUrl(String licenseUrl) {
            setLicenseUrl(licenseUrl);
            return this;
        }

        /**
         * A LinkedHashMap is created only when no map is set yet, so insertion order is kept.
         * Later calls add to whatever map is already set, including one passed to httpHeaders, and
         * a duplicate key overwrites its value.
         */
        public final Builder putHttpHeader(String key, String value) {
            Map<String, String> headers = getHttpHeaders();
            if (headers == null) {
                headers = new LinkedHashMap<>();
            }
            headers.put(key, value);
            setHttpHeaders(headers);
            return this;
        }

        public final void setHttpHeaders(Map<String, String> httpHeaders) {
            this.httpHeaders = httpHeaders;
        }

        public final void setLicenseUrl(String licenseUrl) {
            this.licenseUrl = licenseUrl;
        }

        public final void setUuid(UUID uuid) {
            this.uuid = uuid;
        }

        public final Builder uuid(UUID uuid) {
            setUuid(uuid);
            return this;
        }

        public /* synthetic */ Builder(String licenseUrl, UUID uuid, Map httpHeaders, int mask, DefaultConstructorMarker marker) {
            // Each mask bit makes one argument null: 1 for the URL, 2 for the UUID, 4 for the
            // headers.
            this((mask & 1) != 0 ? null : licenseUrl, (mask & 2) != 0 ? null : uuid, (mask & 4) != 0 ? null : httpHeaders);
        }

        /**
         * The unchecked cast to T is erased, so a checked exception leaves without a throws
         * clause. The RuntimeException return type lets callers write "throw" so that the compiler
         * sees the path end.
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Fields are read in the order writeToParcel wrote them. A null ParcelUuid ends in
     * IllegalStateException. A header count of 0 leaves httpHeaders null, so a config written with
     * an empty map comes back with null headers.
     */
    protected DrmConfig(Parcel parcel) {
        this.licenseUrl = parcel.readString();
        ParcelUuid parcelUuid = (ParcelUuid) parcel.readParcelable(ParcelUuid.class.getClassLoader());
        if (parcelUuid != null) {
            UUID uuid = parcelUuid.getUuid();
            this.uuid = uuid;
            int readInt = parcel.readInt();
            // For example, a count of 2 reads four strings in this order: key, value, key, value.
            if (readInt > 0) {
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                if (readInt > 0) {
                    int index = 0;
                    do {
                        index++;
                        linkedHashMap.put(parcel.readString(), parcel.readString());
                    } while (index < readInt);
                }
                this.httpHeaders = linkedHashMap;
            }
            // The keep-alive byte is the last base field, and subclass fields follow it in the
            // Parcel.
            this.shouldKeepDrmSessionsAlive = DrmConfigKt.readBooleanFromByte(parcel);
            return;
        }
        throw new IllegalStateException();
    }

    public final Map<String, String> getHttpHeaders() {
        return this.httpHeaders;
    }

    public final String getLicenseUrl() {
        return this.licenseUrl;
    }

    public final UUID getUuid() {
        return this.uuid;
    }

    public final boolean isLicenseRenewable() {
        return this.isLicenseRenewable;
    }

    public final void setHttpHeaders(Map<String, String> httpHeaders) {
        this.httpHeaders = httpHeaders;
    }

    public final void setKeepDrmSessionsAlive(boolean shouldKeepDrmSessionsAlive) {
        this.shouldKeepDrmSessionsAlive = shouldKeepDrmSessionsAlive;
    }

    public final void setLicenseRenewable(boolean isLicenseRenewable) {
        this.isLicenseRenewable = isLicenseRenewable;
    }

    public final boolean shouldKeepDrmSessionsAlive() {
        return this.shouldKeepDrmSessionsAlive;
    }

    /**
     * For example, headers {"A": "1"} write count 1, then "A" and "1". Null headers write count 0,
     * which the reader treats the same as an empty map.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.licenseUrl);
        parcel.writeParcelable(new ParcelUuid(this.uuid), flags);
        Map<String, String> map = this.httpHeaders;
        boolean written = false;
        if (map != null) {
            parcel.writeInt(map.size());
            for (Map.Entry entry : map.entrySet()) {
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                parcel.writeString(key);
                parcel.writeString(value);
            }
            written = true;
        }
        if (!written) {
            parcel.writeInt(0);
        }
        DrmConfigKt.writeBooleanAsByte(parcel, this.shouldKeepDrmSessionsAlive);
    }

    public int describeContents() {
        return 0;
    }

    public DrmConfig(String licenseUrl, UUID uuid) {
        this.licenseUrl = licenseUrl;
        this.uuid = uuid;
    }
}
