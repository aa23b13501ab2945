/*
 * Stores thumbnail tracks that can be added and cleared, and looks up a thumbnail by position and
 * target resolution.
 */
package com.bitmovin.player.thumbnail;

import com.bitmovin.player.api.media.thumbnail.Thumbnail;
import com.bitmovin.player.util.Resolution;

import java.util.List;

public interface ThumbnailTrackStore {
    void clear();

    Thumbnail getThumbnail(double d, Resolution resolution);

    void addTracks(List<? extends ThumbnailTrack2> list);
}
