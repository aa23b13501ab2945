package com.bitmovin.player.casting;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;

import java.util.Arrays;
import java.util.List;

/**
 * getCastOptions calls getInstance, which applies the default configuration if nothing was set. A
 * custom initialize must therefore happen before this runs.
 */
public class BitmovinCastOptionsProvider implements OptionsProvider {

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Null adds no extra session providers.
        return null;
    }

    @Override
    public CastOptions getCastOptions(Context context) {
        Class controllerActivity = BitmovinCastManager.getInstance().getCastControllerActivityClass();
        String castControllerActivityName = null;
        // With a null activity class, the name stays null and is passed on as null.
        if (controllerActivity != null) {
            castControllerActivityName = controllerActivity.getName();
        }

        // The indices 0 and 1 refer to the two actions in the list, in the order shown.
        com.google.android.gms.cast.framework.media.h_2 notificationOptions = new com.google.android.gms.cast.framework.media.h_2.a().b(Arrays.asList(
                "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
                "com.google.android.gms.cast.framework.action.STOP_CASTING"),
                new int[] {0, 1})
            .c(castControllerActivityName)
            .a();

        com.google.android.gms.cast.framework.media.a mediaOptions = new com.google.android.gms.cast.framework.media.a.a_2()
            .c(notificationOptions).b(castControllerActivityName).a();
        com.google.android.gms.cast.h_2 launchOptions = new com.google.android.gms.cast.h_2.a().b(true).a();

        // The application ID comes from the manager, so it follows whatever initialize set up
        // first.
        return new CastOptions.Builder().d(BitmovinCastManager.getInstance().getApplicationId())
            .b(mediaOptions).c(launchOptions).a();
    }
}
