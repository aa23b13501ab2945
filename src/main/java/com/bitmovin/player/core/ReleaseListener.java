package com.bitmovin.player.core;

/**
 * Follows a source's media through preparation and release.
 */
public interface ReleaseListener extends PreparationListener {
    void onReleased();

    /**
     * The media source has started to prepare, so the source is loading.
     */
    default void onSourcePrepared() {
        load();
    }
}
