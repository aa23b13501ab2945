/*
 * Builds a SensorOrientationHandler and offers it as the OrientationHandler of a Koin scope. It is
 * fed from the Context, TypedEventEmitter and PlayerConfigService already registered in that
 * scope. The class is a two-argument function object, so Koin can call invoke with the scope and
 * the definition parameters whenever it needs an instance.
 */
package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.vr.orientation.OrientationHandler;
import com.bitmovin.player.vr.orientation.SensorOrientationHandler;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class AdsLoaderDefinition extends Lambda<OrientationHandler> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, OrientationHandler> {
    /**
     * Holds no state, so one shared instance can serve every registration.
     */
    public static final AdsLoaderDefinition INSTANCE = new AdsLoaderDefinition();

    AdsLoaderDefinition() {
        // Arity 2 matches the two arguments of invoke.
        super(2);
    }

    @Override
    public final OrientationHandler invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        // Fails fast if Koin passes a null scope; the string is only the label in the failure
        // message.
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Each scope.get resolves by type, with no qualifier and no parameters, and throws if the
        // scope has nothing registered for that type, so all three must be defined first.
        return new SensorOrientationHandler((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (TypedEventEmitter) scope.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null), (PlayerConfigService) scope.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null));
    }
}
