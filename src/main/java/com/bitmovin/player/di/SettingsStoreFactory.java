package com.bitmovin.player.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.bitmovin.player.licensing.DefaultImpressionService;
import com.bitmovin.player.core.HttpRequester;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.licensing.LicenseHandler;
import com.bitmovin.player.util.CoroutineScopeProvider;
import com.bitmovin.player.util.TimeProvider;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies LicenseHandler as a DefaultImpressionService. Unlike the others, it reads a definition
 * parameter, so it must be resolved with the pause callback supplied.
 */
final class SettingsStoreFactory extends n<LicenseHandler> implements p<i.b.b.k.a, i.b.b.h.a, LicenseHandler> {
    public static final SettingsStoreFactory INSTANCE = new SettingsStoreFactory();

    SettingsStoreFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final LicenseHandler invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "$dstr$isPlayerPaused");
        // First definition parameter: callback telling whether the player is paused.
        e.y.c.a isPlayerPaused = (e.y.c.a) parameters.a(0, a0.b(e.y.c.a.class));
        CoroutineScopeProvider coroutineScopeProvider = (CoroutineScopeProvider) scope.j(a0.b(CoroutineScopeProvider.class), null, null);
        TypedEventEmitter typedEventEmitter = (TypedEventEmitter) scope.j(a0.b(TypedEventEmitter.class), null, null);
        PlayerConfigService playerConfigService = (PlayerConfigService) scope.j(a0.b(PlayerConfigService.class), null, null);
        // These are private-mode preferences under a fixed file name. If the name changes, the
        // service starts from an empty store and earlier saved values are not seen.
        SharedPreferences sharedPreferences = ((Context) scope.j(a0.b(Context.class), null, null)).getSharedPreferences("026433e40b436a8d1b14695e0579aa1b", 0);
        m.d(sharedPreferences, "get<Context>().getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)");
        // The pause callback is passed through unchanged as the last argument.
        DefaultImpressionService defaultImpressionService = new DefaultImpressionService(coroutineScopeProvider, typedEventEmitter, playerConfigService, sharedPreferences, (HttpRequester) scope.j(a0.b(HttpRequester.class), null, null), (TimeProvider) scope.j(a0.b(TimeProvider.class), null, null), isPlayerPaused);
        defaultImpressionService.start();
        return defaultImpressionService;
    }
}
