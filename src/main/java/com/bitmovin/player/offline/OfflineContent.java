/*
 * Identifies one offline asset by its source config, a root folder and an encoded content ID, and
 * can cross Android component boundaries as a Parcelable. The main constructor Base64-encodes the
 * raw ID. It first tries a padded, wrapped form and keeps that form only if a folder by that name
 * already exists under rootFolder; otherwise it switches to an unpadded, unwrapped form. The
 * Parcel path restores the stored, already encoded ID unchanged. Equality and hashing depend on
 * rootFolder and contentID only.
 */
package com.bitmovin.player.offline;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.bitmovin.player.api.source.SourceConfig;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.io.File;
import java.nio.charset.Charset;

/**
 * OfflineContent represents the unique identifier for the offline asset.
 *
 * OfflineContent object is also [Parcelable], in order to be passed from one Android component to another.
 *
 * @param sourceConfig Source config of the offline asset.
 * @param rootFolder Name of root folder for content root folders
 * @param contentID ID of the content
 */
public final class OfflineContent implements Parcelable {

    /**
     * Holds no members and serves only as a static holder instance.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Necessary Creators for constructing object from parcel.
     */
    public static final Creator<OfflineContent> CREATOR = new Creator<OfflineContent>() {
        // Rebuilds through the Parcel constructor, which reads fields in the order writeToParcel
        // wrote them.
        @Override
        public OfflineContent createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "parcel");
            return new OfflineContent(source);
        }

        @Override
        public OfflineContent[] newArray(int size) {
            return new OfflineContent[size];
        }
    };

    /**
     * Message of the IllegalStateException thrown when any parcelled field reads back as null.
     */
    public static final String deparcelNullErrorMessage = "Reconstruction from Parcel caused null for non-nullable type";

    private SourceConfig sourceConfig;

    public final SourceConfig getSourceConfig() {
        return sourceConfig;
    }

    private String rootFolder;

    public final String getRootFolder() {
        return rootFolder;
    }

    private String contentID;

    public final String getContentID() {
        return contentID;
    }

    /**
     * The raw ID is not kept; contentID holds its Base64 form so it can serve as a folder name.
     */
    public OfflineContent(SourceConfig sourceConfig, String rootFolder, String contentID) {
        Intrinsics.checkNotNullParameter(sourceConfig, "sourceConfig");
        Intrinsics.checkNotNullParameter(rootFolder, "rootFolder");
        Intrinsics.checkNotNullParameter(contentID, "contentID");

        this.sourceConfig = sourceConfig;
        this.rootFolder = rootFolder;
        Charset charset = Charsets.UTF_8;
        byte[] bytes = contentID.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
        // With URL_SAFE alone, padding and line wrapping are kept, so for example "ab" encodes to
        // "YWI=" followed by a newline.
        byte[] idBytes = android.util.Base64.encode(bytes, android.util.Base64.URL_SAFE);
        Intrinsics.checkNotNullExpressionValue(idBytes, "encode(contentID.toByteArray(), Base64.URL_SAFE)");
        this.contentID = new String(idBytes, charset);

        // No folder for the padded ID: fall back to the unpadded, unwrapped encoding
        if (!new File(OfflineContentFilesKt.getContentPath(this)).exists()) {
            byte[] gingerbreadBytes = contentID.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(gingerbreadBytes, "(this as java.lang.String).getBytes(charset)");
            byte[] gingerbreadIDBytes = android.util.Base64.encode(gingerbreadBytes, android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
            Intrinsics.checkNotNullExpressionValue(gingerbreadIDBytes, "encode(contentID.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)");
            this.contentID = new String(gingerbreadIDBytes, charset);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * sourceConfig is not part of the hash or of equals, so instances with different configs but
     * the same folder and encoded ID are equal.
     */
    @Override
    public int hashCode() {
        var result = 0;
        result = 31 * result + rootFolder.hashCode();
        result = 31 * result + contentID.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object other) {
        // Perform instance check for type, must be not null
        if (other == this) return true;
        if (!(other instanceof OfflineContent)) return false;

        // Perform property by property check, must be equal
        return (rootFolder.equals(((OfflineContent) other).rootFolder) && contentID.equals(((OfflineContent) other).contentID));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        // The write order sourceConfig, rootFolder, contentID must match the reads in the Parcel
        // constructor.
        dest.writeParcelable(sourceConfig, flags);
        dest.writeString(rootFolder);
        dest.writeString(contentID);
    }

    /**
     * Restores contentID as stored, skipping the encoding step and folder check of the main
     * constructor. Any null field throws IllegalStateException.
     */
    public OfflineContent(Parcel input) {
        Intrinsics.checkNotNullParameter(input, "input");

        SourceConfig inSourceConfig = input.readParcelable(SourceConfig.class.getClassLoader());
        if (inSourceConfig != null) {
            sourceConfig = inSourceConfig;
        } else {
            throw new IllegalStateException(deparcelNullErrorMessage);
        }

        String inRootFolder = input.readString();
        if (inRootFolder != null) {
            rootFolder = inRootFolder;
        } else {
            throw new IllegalStateException(deparcelNullErrorMessage);
        }

        String inId = input.readString();
        if (inId != null) {
            contentID = inId;
        } else {
            throw new IllegalStateException(deparcelNullErrorMessage);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
