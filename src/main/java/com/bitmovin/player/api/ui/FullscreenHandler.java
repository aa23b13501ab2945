package com.bitmovin.player.api.ui;

/**
 * Switches the app in and out of fullscreen on behalf of a PlayerView. The view forwards its
 * lifecycle calls and asks this handler for the current state.
 */
public interface FullscreenHandler {

    /**
     * Returns true while the app shows the player in fullscreen.
     */
    boolean isFullscreen();

    /**
     * Called when the PlayerView is destroyed.
     */
    void onDestroy();

    /**
     * Called when the player or its UI asks to leave fullscreen.
     */
    void onFullscreenExitRequested();

    /**
     * Called when the player or its UI asks to enter fullscreen.
     */
    void onFullscreenRequested();

    /**
     * Called when the PlayerView is paused.
     */
    void onPause();

    /**
     * Called when the PlayerView is resumed.
     */
    void onResume();
}
