package com.bitmovin.player.exoplayer;

import com.google.android.exoplayer2.Player;

/**
 * A player listener registered through {@link ExoPlayerWrapper#addListener}; implementers
 * override only the events they need.
 */
public interface ExoPlayerListener extends Player.EventListener {
}
