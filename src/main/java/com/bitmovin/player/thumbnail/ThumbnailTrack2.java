/*
 * Represents a track of timed thumbnails in one of two kinds. SingleQualityThumbnailTrack holds
 * only the thumbnail list. AdaptiveThumbnailTrack also holds a Resolution, which ThumbnailSelector
 * uses to pick the track nearest a target size. getThumbnails is the one accessor shared by both,
 * and both compare, hash and print by value. A single-quality track never equals an adaptive one.
 */
package com.bitmovin.player.thumbnail;

import com.bitmovin.player.api.media.thumbnail.Thumbnail;
import com.bitmovin.player.util.Resolution;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public abstract class ThumbnailTrack2 {
    private ThumbnailTrack2() {
    }

    /**
     * The nested classes call this with null; the argument only selects this constructor.
     */
    public /* synthetic */ ThumbnailTrack2(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }


    /**
     * ThumbnailSelector binary-searches this list, so it must be ordered by start time.
     */
    public abstract List<Thumbnail> getThumbnails();

    public static final class SingleQualityThumbnailTrack extends ThumbnailTrack2 {
        private final List<Thumbnail> thumbnails;

        public SingleQualityThumbnailTrack(List<Thumbnail> thumbnails) {
            super(null);
            Intrinsics.checkNotNullParameter(thumbnails, "thumbnails");
            // The list is stored as given, so later changes to the passed list show through.
            this.thumbnails = thumbnails;
        }

        @Override
        public List<Thumbnail> getThumbnails() {
            return thumbnails;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ThumbnailTrack2.SingleQualityThumbnailTrack)) {
                return false;
            }
            SingleQualityThumbnailTrack item = (SingleQualityThumbnailTrack) other;
            // Lists compare element by element, so two tracks with equal thumbnails in the same
            // order are equal.
            if (!Intrinsics.areEqual(getThumbnails(), item.getThumbnails())) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            return getThumbnails().hashCode();
        }

        public String toString() {
            return "SingleQualityThumbnailTrack(thumbnails=" + getThumbnails() + ')';
        }
    }

    public static final class AdaptiveThumbnailTrack extends ThumbnailTrack2 {
        private final List<Thumbnail> thumbnails;
        /**
         * Only adaptive tracks have a resolution, and only these compete on distance in
         * ThumbnailSelector.
         */
        private final Resolution resolution;

        public AdaptiveThumbnailTrack(List<Thumbnail> thumbnails, Resolution resolution) {
            super(null);
            Intrinsics.checkNotNullParameter(thumbnails, "thumbnails");
            Intrinsics.checkNotNullParameter(resolution, "resolution");
            this.thumbnails = thumbnails;
            this.resolution = resolution;
        }

        @Override
        public List<Thumbnail> getThumbnails() {
            return thumbnails;
        }

        public final Resolution getResolution() {
            return resolution;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ThumbnailTrack2.AdaptiveThumbnailTrack)) {
                return false;
            }
            AdaptiveThumbnailTrack item = (AdaptiveThumbnailTrack) other;
            if (!Intrinsics.areEqual(getThumbnails(), item.getThumbnails())) {
                return false;
            }
            // Adaptive tracks with the same thumbnails but different resolutions are unequal.
            if (!Intrinsics.areEqual(resolution, item.resolution)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            // Combines the list hash and the resolution hash with a multiplier of 31, matching
            // both fields compared in equals.
            return (getThumbnails().hashCode() * 31) + resolution.hashCode();
        }

        public String toString() {
            return "AdaptiveThumbnailTrack(thumbnails=" + getThumbnails() + ", resolution=" + resolution + ')';
        }
    }
}
