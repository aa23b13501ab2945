/*
 * Abstract base for media tracks holding a URL, a TrackType, a label, an id, a default flag and a
 * list of MediaTrackRole values, all fixed at construction. The main constructor requires a
 * non-null id and roles list. A mask-based constructor fills an omitted label, id, flag or roles
 * list with defaults and generates a random UUID when no id is given. writeToParcel writes the
 * fields in one order and the Parcel constructor reads them back in that same order, so the two
 * must change together.
 */
package com.bitmovin.player.api.media;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class Track implements Parcelable {
    private final String id;
    private final boolean isDefault;
    private final String label;
    private final List<MediaTrackRole> roles;
    private final TrackType type;
    private final String url;

    // Values are read in the order writeToParcel writes them.
    protected Track(Parcel parcel) {
        // requireParcel runs the null check inside the this(...) argument list, because Java
        // allows no statement before a this call.
        this(requireParcel(parcel).readString(), (TrackType) parcel.readParcelable(TrackType.class.getClassLoader()), parcel.readString(), readId(parcel), parcel.readByte() != 0, readRoles(parcel));
    }

    public int describeContents() {
        return 0;
    }

    public final String getId() {
        return this.id;
    }

    public final String getLabel() {
        return this.label;
    }

    public final List<MediaTrackRole> getRoles() {
        return this.roles;
    }

    public final TrackType getType() {
        return this.type;
    }

    public final String getUrl() {
        return this.url;
    }

    public final boolean isDefault() {
        return this.isDefault;
    }

    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.url);
        parcel.writeParcelable(this.type, i);
        parcel.writeString(this.label);
        parcel.writeString(this.id);
        parcel.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
        parcel.writeTypedList(this.roles);
    }

    public Track(String url, TrackType type, String label, String id, boolean isDefault, List<MediaTrackRole> roles) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(roles, "roles");
        this.url = url;
        this.type = type;
        this.label = label;
        this.id = id;
        this.isDefault = isDefault;
        this.roles = roles;
    }

    // Each set bit in mask selects the default value for the corresponding argument.
    public Track(String url, TrackType type, String label, String id, boolean isDefault, List<MediaTrackRole> roles, int mask, DefaultConstructorMarker marker) {
        // Bits 4, 8, 0x10 and 0x20 select defaults for label, id, isDefault and roles; url and
        // type are always taken as given. Example: mask 0x28 yields a random UUID as id and an
        // empty roles list.
        this(url, type, (mask & 4) != 0 ? null : label, (mask & 8) != 0 ? randomId() : id, (mask & 0x10) != 0 ? false : isDefault, (mask & 0x20) != 0 ? CollectionsKt.<MediaTrackRole>emptyList() : roles);
    }

    private static Parcel requireParcel(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        return parcel;
    }

    private static String readId(Parcel parcel) {
        String readString = parcel.readString();
        // A null id string in the parcel fails here, before the value reaches the constructor's
        // own check.
        Intrinsics.checkNotNull(readString);
        return readString;
    }

    private static List<MediaTrackRole> readRoles(Parcel parcel) {
        List<MediaTrackRole> mediaTrackRoles = new ArrayList<>();
        // Roles are read into a temporary ArrayList with MediaTrackRole.CREATOR, matching
        // writeTypedList in writeToParcel.
        parcel.readTypedList(mediaTrackRoles, MediaTrackRole.CREATOR);
        return CollectionsKt.toList(mediaTrackRoles);
    }

    private static final String randomId() {
        String randomUUID = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(randomUUID, "randomUUID().toString()");
        return randomUUID;
    }
}
