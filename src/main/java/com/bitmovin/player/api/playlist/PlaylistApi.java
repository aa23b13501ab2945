/*
 * Declares how to list a playlist's sources and seek within one.
 */
package com.bitmovin.player.api.playlist;

import com.bitmovin.player.api.source.Source;

import java.util.List;

public interface PlaylistApi {
    List<Source> getSources();

    void seek(Source source, double time);
}
