package com.bitmovin.player.core;

/**
 * Gives the source of the playlist that is currently active.
 */
public interface ActiveSourceProvider {
    InternalSource getSource();
}
