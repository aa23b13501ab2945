package com.bitmovin.player.api.ui;

/**
 * Moves the app in and out of picture-in-picture on behalf of a PlayerView.
 */
public interface PictureInPictureHandler {

    /**
     * Returns true if the device and the app allow picture-in-picture.
     */
    boolean isPictureInPictureAvailable();

    /**
     * Returns true while the app is in picture-in-picture.
     */
    boolean isPictureInPicture();

    /**
     * Enters picture-in-picture.
     */
    void enterPictureInPicture();

    /**
     * Exits picture-in-picture.
     */
    void exitPictureInPicture();
}
