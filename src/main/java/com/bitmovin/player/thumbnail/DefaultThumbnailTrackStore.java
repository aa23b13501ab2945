/*
 * Keeps the thumbnail tracks of the current source. A query picks the track closest to the
 * requested resolution, then the thumbnail covering the position in that track.
 */
package com.bitmovin.player.thumbnail;

import com.bitmovin.player.api.media.thumbnail.Thumbnail;
import com.bitmovin.player.util.Resolution;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class DefaultThumbnailTrackStore implements ThumbnailTrackStore {
    /**
     * addTracks and clear replace this list rather than changing it.
     */
    private List<? extends ThumbnailTrack2> tracks = kotlin.collections.CollectionsKt.emptyList();

    @Override
    public void clear() {
        tracks = kotlin.collections.CollectionsKt.emptyList();
    }

    @Override
    public Thumbnail getThumbnail(double position, Resolution resolution) {
        Intrinsics.checkNotNullParameter(resolution, "resolution");
        // With no tracks held, selectTrack returns null, and getThumbnailAt then returns null.
        ThumbnailTrack2 track = ThumbnailSelector.selectTrack(tracks, resolution);
        Thumbnail thumbnail = ThumbnailSelector.getThumbnailAt(track, position);
        return thumbnail;
    }

    @Override
    public void addTracks(List<? extends ThumbnailTrack2> tracks) {
        Intrinsics.checkNotNullParameter(tracks, "tracks");
        // New tracks are appended after the existing ones, and only clear drops them.
        this.tracks = kotlin.collections.CollectionsKt.plus(this.tracks, tracks);

    }
}
