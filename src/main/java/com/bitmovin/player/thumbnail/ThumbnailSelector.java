/*
 * Chooses the thumbnail to show for a position. Among the tracks it prefers the
 * AdaptiveThumbnailTrack whose resolution is nearest the target and otherwise falls back to the
 * first track. It then binary-searches that track's thumbnails for one covering the position,
 * which needs the thumbnails ordered by start time. Either step returns null when nothing fits.
 */
package com.bitmovin.player.thumbnail;

import com.bitmovin.player.api.media.thumbnail.Thumbnail;
import com.bitmovin.player.util.Resolution;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ThumbnailSelector {
    /**
     * Sums the height and width differences. Example: 1280x720 against a 1920x1080 target gives
     * 360 + 640 = 1000. Only the sum counts, so a track off by 100 in width ties with one off by
     * 100 in height.
     */
    private static final int distance(Resolution resolution, Resolution targetResolution) {
        return Math.abs(resolution.getHeight() - targetResolution.getHeight())
                + Math.abs(resolution.getWidth() - targetResolution.getWidth());
    }

    // prefers the previous thumbnail if it still covers the position
    private static final Thumbnail selectThumbnail(int searchIndex, List<Thumbnail> thumbnails, double position) {
        // Neighbours sharing a boundary, such as one ending at 10 and the next starting at 10,
        // both match position 10. The search may land on the later one, and this picks the
        // earlier. Only the entry directly before is checked.
        return searchIndex > 0 && thumbnails.get(searchIndex - 1).getEnd() >= position ? thumbnails.get(searchIndex - 1) : thumbnails.get(searchIndex);
    }

    public static final Thumbnail getThumbnailAt(ThumbnailTrack2 track, double position) {
        return findThumbnail(track, position);
    }

    public static final ThumbnailTrack2 selectTrack(List<? extends ThumbnailTrack2> tracks, Resolution targetResolution) {
        return findClosestTrack(tracks, targetResolution);
    }

    private static final Thumbnail findThumbnail(ThumbnailTrack2 adaptiveTrack, final double position) {
        // A null track (for example from an empty store) or a null thumbnail list gives null.
        List<Thumbnail> thumbnails = adaptiveTrack == null ? null : adaptiveTrack.getThumbnails();
        if (thumbnails == null) {
            return null;
        }
        // 0 if the thumbnail covers the position, 1 if it starts after it, -1 otherwise
        class ThumbnailTimeComparator extends Lambda implements kotlin.jvm.functions.Function1 {

            ThumbnailTimeComparator() {
                super(1);
            }

            public final int invoke(Thumbnail it) {
                Intrinsics.checkNotNullParameter(it, "it");
                // For binarySearch, 1 means the thumbnail lies after the position, so the search
                // moves left, and -1 means it ended before, so the search moves right.
                return it.getStart() <= position && it.getEnd() >= position ? 0 : it.getStart() > position ? 1 : -1;
            }

            public Object invoke(Object item) {
                return invoke((Thumbnail) item);
            }
        }
        ThumbnailTimeComparator thumbnailTimeComparator = new ThumbnailTimeComparator();
        int searchIndex = kotlin.collections.CollectionsKt.binarySearch(thumbnails, 0, thumbnails.size(), thumbnailTimeComparator);
        // A negative index means no thumbnail covers the position. Example: thumbnails 0–5 and
        // 5–10 with position 12 all answer -1, so the result is null.
        return searchIndex >= 0 ? selectThumbnail(searchIndex, thumbnails, position) : null;
    }

    private static final ThumbnailTrack2 findClosestTrack(List<? extends ThumbnailTrack2> tracks, Resolution targetResolution) {
        Resolution resolution;
        // Only adaptive tracks carry a resolution, so only they compete on distance.
        ArrayList adaptiveTracks = new ArrayList();

        for (Object element : tracks) {
            if (element instanceof ThumbnailTrack2.AdaptiveThumbnailTrack) {
                adaptiveTracks.add(element);
            }
        }
        Iterator iterator = adaptiveTracks.iterator();

        ThumbnailTrack2 closest;
        if (!iterator.hasNext()) {
            closest = null;
        } else {
            Object minElem = iterator.next();
            // A single adaptive track is returned without computing its distance.
            if (!iterator.hasNext()) {
                closest = (ThumbnailTrack2) minElem;
            } else {
                ThumbnailTrack2 minElem2 = (ThumbnailTrack2) minElem;
                resolution = ((ThumbnailTrack2.AdaptiveThumbnailTrack) minElem2).getResolution();
                int minValue = distance(resolution, targetResolution);
                do {
                    ThumbnailTrack2 candidate = (ThumbnailTrack2) iterator.next();
                    resolution = ((ThumbnailTrack2.AdaptiveThumbnailTrack) candidate).getResolution();
                    int value = distance(resolution, targetResolution);
                    // The strict comparison keeps the earlier track when distances tie.
                    if (minValue > value) {
                        minElem2 = candidate;
                        minValue = value;
                    }
                } while (iterator.hasNext());
                closest = minElem2;
            }
        }

        // With no adaptive track, the first track of any kind is used, and an empty list gives
        // null.
        if (closest == null) {
            Object firstOrNull = kotlin.collections.CollectionsKt.firstOrNull(tracks);
            closest = (ThumbnailTrack2) firstOrNull;
        }
        return closest;

    }


}
