package com.bitmovin.player.api.ui;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.ui.CustomMessageHandler;

/**
 * The UI side of the player, implemented by PlayerView: fullscreen, picture-in-picture, UI
 * visibility, scaling, poster and the player shown.
 */
public interface UserInterfaceApi {

    /**
     * Returns the player shown, or null if none is attached.
     */
    Player getPlayer();

    /**
     * Attaches the given player, or detaches the current one when null.
     */
    void setPlayer(Player player);

    void enterFullscreen();

    void exitFullscreen();

    boolean isFullscreen();

    void enterPictureInPicture();

    void exitPictureInPicture();

    boolean isPictureInPicture();

    boolean isPictureInPictureAvailable();

    boolean isUiVisible();

    /**
     * Shows or hides the player UI.
     */
    void setUiVisible(boolean uiVisible);

    ScalingMode getScalingMode();

    void setScalingMode(ScalingMode scalingMode);

    /**
     * Sets the handler that exchanges custom messages with the player UI.
     */
    void setCustomMessageHandler(CustomMessageHandler customMessageHandler);

    /**
     * Shows the image at url as poster; a persistent poster stays up during playback.
     */
    void setPosterImage(String url, boolean persistent);
}
