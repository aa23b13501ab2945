/*
 * Creates a VrController, starts it, and hands it out as the VrRenderer2 of a Koin scope. Its
 * inputs are the scope's TypedEventEmitter, PlayerConfigService and OrientationHandler, so
 * resolving this type also resolves the OrientationHandler definition.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.vr.VrController;
import com.bitmovin.player.vr.VrRenderer2;
import com.bitmovin.player.vr.orientation.OrientationHandler;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class AdsManagerDefinition extends Lambda<VrRenderer2> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, VrRenderer2> {
    public static final AdsManagerDefinition INSTANCE = new AdsManagerDefinition();

    AdsManagerDefinition() {
        super(2);
    }

    @Override
    public final VrRenderer2 invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Dependencies are resolved in argument order; a missing registration throws here, before
        // start is reached.
        VrController vrController = new VrController((TypedEventEmitter) scope.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null), (PlayerConfigService) scope.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null), (OrientationHandler) scope.get(Reflection.getOrCreateKotlinClass(OrientationHandler.class), null, null));
        // Started before it is returned, so callers get a controller that is already running and
        // do not call start themselves.
        vrController.start();
        return vrController;
    }
}
