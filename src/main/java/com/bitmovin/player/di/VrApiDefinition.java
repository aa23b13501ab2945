/*
 * Supplies the VrApi of a Koin scope as a VrApiImpl over the scope's VrRenderer2.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.vr.VrApiImpl;
import com.bitmovin.player.vr.VrRenderer2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class VrApiDefinition extends Lambda<VrApi> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, VrApi> {
    public static final VrApiDefinition INSTANCE = new VrApiDefinition();

    VrApiDefinition() {
        super(2);
    }

    @Override
    public final VrApi invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Resolving VrRenderer2 can create and start the VrController from AdsManagerDefinition,
        // which in turn resolves the OrientationHandler; this lookup throws if no VrRenderer2 is
        // registered.
        return new VrApiImpl((VrRenderer2) scope.get(Reflection.getOrCreateKotlinClass(VrRenderer2.class), null, null));
    }
}
