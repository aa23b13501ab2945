package com.bitmovin.player.api.ui.notification;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.bitmovin.player.api.Player;

import java.util.List;
import java.util.Map;

/** Basic customized action handler.
 *
 * This interface should be implemented in applications that want to add new actions to the media session notification with custom behavior.
 */
public interface CustomActionReceiver {

    /**
     * Returns the actions which are currently enabled.
     * @param player The player for which commands should be returned.
     * @return The actions which are currently enabled.
     */
    List<String> getCustomActions(Player player);

    /**
     * Returns a map of custom actions which can be provided to the media session.
     * @param context The context.
     * @return A map of custom commands.
     */
    Map<String, NotificationCompat.Action> createCustomActions(Context context);

    /**
     * Called when a custom button is pressed in the notification or the media session
     * @param player The associated player.
     * @param action The action that was sent by invoking the custom command.
     * @param extras The intent that was sent with the action.
     */
    void onCustomAction(Player player, String action, Intent extras);

}
