/*
 * Creates and starts a DefaultImpressionService, returned as LicenseHandler, from scope
 * dependencies plus a pause-state callback passed as the first definition parameter. Unlike the
 * other factories here, it reads its parameters: the caller must supply a Function0 at index 0
 * when requesting this type, or the elementAt lookup fails. It also opens a private
 * SharedPreferences file from the scope's Context and passes it to the service along with the HTTP
 * requester and time provider.
 */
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

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SettingsStoreFactory extends Lambda<LicenseHandler> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, LicenseHandler> {
    public static final SettingsStoreFactory INSTANCE = new SettingsStoreFactory();

    SettingsStoreFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final LicenseHandler invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        // The check message names the destructured parameter, which matches the single callback
        // read below.
        Intrinsics.checkNotNullParameter(parameters, "$dstr$isPlayerPaused");
        // First definition parameter: callback telling whether the player is paused.
        kotlin.jvm.functions.Function0 isPlayerPaused = (kotlin.jvm.functions.Function0) parameters.elementAt(0, Reflection.getOrCreateKotlinClass(kotlin.jvm.functions.Function0.class));
        // Dependencies are resolved into locals in the order the constructor takes them.
        CoroutineScopeProvider coroutineScopeProvider = (CoroutineScopeProvider) scope.get(Reflection.getOrCreateKotlinClass(CoroutineScopeProvider.class), null, null);
        TypedEventEmitter typedEventEmitter = (TypedEventEmitter) scope.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null);
        PlayerConfigService playerConfigService = (PlayerConfigService) scope.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null);
        // Mode 0 is Context.MODE_PRIVATE, so only this application can access the file. Within the
        // app, the same name always opens the same stored preferences.
        SharedPreferences sharedPreferences = ((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null)).getSharedPreferences("026433e40b436a8d1b14695e0579aa1b", 0);
        // Fails with the source expression as its message if getSharedPreferences returned null,
        // before the value reaches the service constructor.
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "get<Context>().getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)");
        DefaultImpressionService defaultImpressionService = new DefaultImpressionService(coroutineScopeProvider, typedEventEmitter, playerConfigService, sharedPreferences, (HttpRequester) scope.get(Reflection.getOrCreateKotlinClass(HttpRequester.class), null, null), (TimeProvider) scope.get(Reflection.getOrCreateKotlinClass(TimeProvider.class), null, null), isPlayerPaused);
        // start runs before the handler is returned, so callers never receive an unstarted
        // instance.
        defaultImpressionService.start();
        return defaultImpressionService;
    }
}
