package com.bitmovin.player.api.ui.notification;

import android.app.PendingIntent;
import android.graphics.Bitmap;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.ui.notification.PlayerNotificationManager;

/**
 * Adapter for controlling the items of the MediaStyle media session.
 */
public interface MediaDescriptionAdapter {

    /**
     * Creates the content intent for the media currently being played.
     * @param player The player.
     * @return The content intent.
     */
    PendingIntent createCurrentContentIntent(Player player);

    /**
     * Gets the icon of the media currently being played.
     * @param player The player.
     * @param callback A {@link PlayerNotificationManager.BitmapCallback} which can be used to return the bitmap later if it is not yet available.
     * @return The bitmap of the icon.
     */
    Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback);
}
