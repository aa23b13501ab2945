/*
 * Builds the Google Cast options from the settings held by the BitmovinCastManager singleton: its
 * receiver application ID, plus its controller activity, which becomes both the notification's
 * target and the expanded controller.
 */
package com.bitmovin.player.casting;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;

import java.util.Arrays;
import java.util.List;

public class BitmovinCastOptionsProvider implements OptionsProvider {

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }

    @Override
    public CastOptions getCastOptions(Context context) {
        // getInstance() initializes the manager with the defaults if the app has not, so in that
        // case the default receiver ID and ExpandedControllerActivity apply.
        Class controllerActivity = BitmovinCastManager.getInstance().getCastControllerActivityClass();
        String castControllerActivityName = null;
        // A null class leaves the name null, and that null is handed unchanged to both option
        // builders.
        if (controllerActivity != null) {
            castControllerActivityName = controllerActivity.getName();
        }

        // The int array gives the indices of the actions shown in the compact notification: toggle
        // playback at 0 and stop casting at 1.
        com.google.android.gms.cast.framework.media.NotificationOptions notificationOptions = new com.google.android.gms.cast.framework.media.NotificationOptions.Builder().setActions(Arrays.asList(
                "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
                "com.google.android.gms.cast.framework.action.STOP_CASTING"),
                new int[] {0, 1})
            .setTargetActivityClassName(castControllerActivityName)
            .build();

        com.google.android.gms.cast.framework.media.CastMediaOptions mediaOptions = new com.google.android.gms.cast.framework.media.CastMediaOptions.Builder()
            .setNotificationOptions(notificationOptions).setExpandedControllerActivityClassName(castControllerActivityName).build();
        // With relaunch-if-running set, the receiver application is restarted even when it is
        // already running on the device.
        com.google.android.gms.cast.LaunchOptions launchOptions = new com.google.android.gms.cast.LaunchOptions.Builder().setRelaunchIfRunning(true).build();

        return new CastOptions.Builder().setReceiverApplicationId(BitmovinCastManager.getInstance().getApplicationId())
            .setCastMediaOptions(mediaOptions).setLaunchOptions(launchOptions).build();
    }
}
