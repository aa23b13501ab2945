/*
 * Describes where thumbnails come from, as one of two value types: a WebVTT URL, or image media
 * playlists with the base URI they resolve against. Instances are compared, hashed and printed by
 * their field values, so two sources built from equal values are equal. The constructors take
 * non-null arguments and check them at construction.
 */
package com.bitmovin.player.thumbnail;

import com.bitmovin.player.thumbnail.imp.ImageStreamInfo;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public abstract class ThumbnailSourceType {
    private ThumbnailSourceType() {
    }

    /**
     * The nested classes call this with null; the argument only selects this constructor.
     */
    public /* synthetic */ ThumbnailSourceType(kotlin.jvm.internal.DefaultConstructorMarker h) {
        this();
    }

    public static final class WebVttSource extends ThumbnailSourceType {
        private final String url;

        public WebVttSource(String url) {
            super(null);
            // A null url fails here at construction rather than later on use.
            Intrinsics.checkNotNullParameter(url, "url");
            this.url = url;
        }

        public final String getUrl() {
            return this.url;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ThumbnailSourceType.WebVttSource)) {
                return false;
            }
            WebVttSource item = (WebVttSource) other;
            if (!Intrinsics.areEqual(this.url, item.url)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            // Only url counts, which matches equals.
            return this.url.hashCode();
        }

        public String toString() {
            return "WebVtt(url=" + this.url + ')';
        }
    }

    public static final class ImageMediaPlaylistSource extends ThumbnailSourceType {
        private final String baseUri;
        /**
         * The list is stored as given, so equality and hashing depend on its element equality and
         * its current contents.
         */
        private final List<ImageStreamInfo> playlists;

        public ImageMediaPlaylistSource(String baseUri, List<ImageStreamInfo> playlists) {
            super(null);
            // Both arguments are checked for null before either field is set.
            Intrinsics.checkNotNullParameter(baseUri, "baseUri");
            Intrinsics.checkNotNullParameter(playlists, "playlists");
            this.baseUri = baseUri;
            this.playlists = playlists;
        }

        public final String getBaseUri() {
            return this.baseUri;
        }

        public final List<ImageStreamInfo> getPlaylists() {
            return this.playlists;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ThumbnailSourceType.ImageMediaPlaylistSource)) {
                return false;
            }
            ImageMediaPlaylistSource item = (ImageMediaPlaylistSource) other;
            if (!Intrinsics.areEqual(this.baseUri, item.baseUri)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.playlists, item.playlists)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            // Combines both fields with the usual multiplier of 31, matching the two fields
            // compared in equals.
            return (this.baseUri.hashCode() * 31) + this.playlists.hashCode();
        }

        public String toString() {
            return "ImageMediaPlaylist(baseUri=" + this.baseUri + ", playlists=" + this.playlists + ')';
        }
    }
}
