/*
 * Produces the CastSourcesMapper single as a CastPlayerSourceMapper built from the cast context,
 * the config service and the unqualified event emitter. Both messaging-service factories and
 * CastSessionSourceFactory consume it, and because it is Single they share one instance.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.casting.CastPlayerSourceMapper;
import com.bitmovin.player.casting.CastSourcesMapper;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.TypedEventEmitter;
import com.google.android.gms.cast.framework.CastContext;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

final class CastDeviceRepositoryFactory extends kotlin.jvm.internal.Lambda<CastSourcesMapper> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, CastSourcesMapper> {
    public static final CastDeviceRepositoryFactory INSTANCE = new CastDeviceRepositoryFactory();

    CastDeviceRepositoryFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final CastSourcesMapper invoke(org.koin.core.scope.Scope $this$single, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$single, "$this$single");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        // Resolving CastContext can run CastFrameworkFactory and, through it,
        // CastContextProviderFactory if neither has run yet.
        Object resolvedCastContext = $this$single.get(Reflection.getOrCreateKotlinClass(CastContext.class), null, null);
        CastContext framework = (CastContext) resolvedCastContext;
        Object resolvedConfigService = $this$single.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null);
        PlayerConfigService configService = (PlayerConfigService) resolvedConfigService;
        Object resolvedEventEmitter = $this$single.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null);
        TypedEventEmitter activeSourceEmitter = (TypedEventEmitter) resolvedEventEmitter;
        // No start or attach call follows; the mapper is returned as constructed.
        return new CastPlayerSourceMapper(framework, configService, activeSourceEmitter);
    }
}
