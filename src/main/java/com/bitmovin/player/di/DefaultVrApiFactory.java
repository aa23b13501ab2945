/*
 * Returns a new DefaultVrApi with no dependencies; CastModuleConfig registers it as the
 * RemoteScope VrApi, so Koin keeps one instance.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.vr.DefaultVrApi;

import kotlin.jvm.functions.Function2;

final class DefaultVrApiFactory extends kotlin.jvm.internal.Lambda<VrApi> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, VrApi> {
    public static final DefaultVrApiFactory INSTANCE = new DefaultVrApiFactory();

    DefaultVrApiFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final VrApi invoke(org.koin.core.scope.Scope $this$single, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$single, "$this$single");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        // A new object is created only on the first resolution, because the definition is Single.
        return new DefaultVrApi();
    }
}
