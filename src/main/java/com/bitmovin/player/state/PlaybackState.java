/*
 * Playback states, which PlaybackReducer moves between only where StateUtilsKt.canTransition
 * allows.
 */
package com.bitmovin.player.state;

public enum PlaybackState {
    Initial,
    Paused,
    Play,
    Stalled,
    Playing,
    Finished
}
