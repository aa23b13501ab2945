/*
 * Looks up tracks in a SourceConfig's subtitle track list, either by id or by whether a track has
 * a URL. The embedded and side-loaded filters are exact complements: a null or empty URL versus a
 * non-empty one. So each track of the config lands in exactly one of the two lists.
 */
package com.bitmovin.player.util.media;

import com.bitmovin.player.api.media.subtitle.SubtitleTrack;
import com.bitmovin.player.api.source.SourceConfig;

import java.util.ArrayList;
import java.util.List;

public class SubtitleTracks {

    /**
     * Returns the first track with an equal id, or null. A null id matches the first track whose
     * id is null.
     */
    public static SubtitleTrack findSubtitleTrackById(SourceConfig sourceConfig, String id) {
        if (sourceConfig == null) {
            return null;
        }
        for (SubtitleTrack subtitleTrack: sourceConfig.getSubtitleTracks()) {
            if (MediaUtils.equalsNullSafe(subtitleTrack.getId(), id)) {
                return subtitleTrack;
            }
        }
        return null;
    }


    /**
     * Returns a new list in config order, which is empty for a null config.
     */
    public static List<SubtitleTrack> getEmbeddedSubtitleTracks(SourceConfig sourceConfig) {
        List<SubtitleTrack> embeddedSubtitleTracks = new ArrayList<>();

        if(sourceConfig == null) {
            return embeddedSubtitleTracks;
        }

        for (SubtitleTrack subtitleTrack : sourceConfig.getSubtitleTracks()) {
            // An empty URL counts the same as a missing one.
            if (subtitleTrack.getUrl() == null || subtitleTrack.getUrl().isEmpty()) {
                embeddedSubtitleTracks.add(subtitleTrack);
            }
        }

        return embeddedSubtitleTracks;
    }

    /**
     * The side-loaded tracks of the config: those with a URL, loaded apart from the stream. The
     * result is a new list the caller may change, and empty for a null config.
     */
    public static List<SubtitleTrack> getSideLoadedTracks(SourceConfig sourceConfig) {
        List<SubtitleTrack> sideLoadedTracks = new ArrayList<>();

        if (sourceConfig == null) {
            return sideLoadedTracks;
        }

        for (SubtitleTrack subtitleTrack : sourceConfig.getSubtitleTracks()) {
            if (subtitleTrack.getUrl() != null && !subtitleTrack.getUrl().isEmpty()) {
                sideLoadedTracks.add(subtitleTrack);
            }
        }

        return sideLoadedTracks;
    }
}
