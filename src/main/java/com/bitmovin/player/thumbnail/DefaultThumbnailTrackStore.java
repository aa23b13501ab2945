package com.bitmovin.player.thumbnail;

import com.bitmovin.player.api.media.thumbnail.Thumbnail;
import com.bitmovin.player.util.Resolution;

import e.y.d.m;

import java.util.List;

public final class DefaultThumbnailTrackStore implements ThumbnailTrackStore {
    private List<? extends ThumbnailTrack2> tracks = e.t.l.f();

    @Override
    public void clear() {
        tracks = e.t.l.f();
    }

    @Override
    public Thumbnail getThumbnail(double position, Resolution resolution) {
        m.e(resolution, "resolution");
        // Picks the track closest to the resolution first. The result is null when no track is
        // chosen or no thumbnail covers the position.
        ThumbnailTrack2 track = ThumbnailSelector.selectTrack(tracks, resolution);
        Thumbnail thumbnail = ThumbnailSelector.getThumbnailAt(track, position);
        return thumbnail;
    }

    @Override
    public void addTracks(List<? extends ThumbnailTrack2> tracks) {
        m.e(tracks, "tracks");
        this.tracks = e.t.l.M(this.tracks, tracks);

    }
}
