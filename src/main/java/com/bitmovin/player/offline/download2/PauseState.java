package com.bitmovin.player.offline.download2;

/**
 * Pending pause transition of a BitmovinDownloadManager.
 */
enum PauseState {
    /** No transition is pending. */
    None,
    /** A pause was requested and becomes Suspended once the manager is idle. */
    Paused,
    /** A resume was requested and becomes Resumable with the next download change. */
    Resumed
}
