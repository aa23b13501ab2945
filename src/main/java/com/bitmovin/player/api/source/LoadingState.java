package com.bitmovin.player.api.source;

/**
 * How far a source has loaded.
 */
public enum LoadingState {
    Unloaded, Loading, Loaded
}
