package com.bitmovin.player.api.playlist;

/**
 * What replay restarts once the playlist has finished.
 */
public enum ReplayMode {
    Playlist, LastSource
}
