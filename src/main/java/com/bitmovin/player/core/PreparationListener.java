package com.bitmovin.player.core;

/**
 * Told when a source starts loading and when its media is prepared. It lives as long as the
 * source's scope, which stops it when the source is unloaded.
 */
public interface PreparationListener extends PlayerComponent {
    void load();

    void onPrepared();
}
