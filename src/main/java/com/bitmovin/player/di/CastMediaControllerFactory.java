/*
 * Builds CastMediaLoader from the messaging service, the config service, ComponentFactory and
 * CoroutineScopeProvider, and does not start it. CastPlayerFactory, PlayerCoreFactory and
 * CastApiFactory all resolve this same single.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.casting.CastMediaLoader;
import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.util.ComponentFactory;
import com.bitmovin.player.util.CoroutineScopeProvider;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

final class CastMediaControllerFactory extends kotlin.jvm.internal.Lambda<CastMediaLoader> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, CastMediaLoader> {
    public static final CastMediaControllerFactory INSTANCE = new CastMediaControllerFactory();

    CastMediaControllerFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final CastMediaLoader invoke(org.koin.core.scope.Scope $this$single, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$single, "$this$single");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        // Resolving CastMessagingService first can build and start the whole messaging stack,
        // including the media client listener and the sources manager, before the loader exists.
        Object resolvedMessagingService = $this$single.get(Reflection.getOrCreateKotlinClass(CastMessagingService.class), null, null);
        CastMessagingService messagingService = (CastMessagingService) resolvedMessagingService;
        Object resolvedConfigService = $this$single.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null);
        PlayerConfigService configService = (PlayerConfigService) resolvedConfigService;
        Object resolvedComponentFactory = $this$single.get(Reflection.getOrCreateKotlinClass(ComponentFactory.class), null, null);
        ComponentFactory componentFactory = (ComponentFactory) resolvedComponentFactory;
        // CastModuleConfig does not declare CoroutineScopeProvider; the lookup relies on the
        // container holding an unqualified definition for it.
        Object resolvedScopeProvider = $this$single.get(Reflection.getOrCreateKotlinClass(CoroutineScopeProvider.class), null, null);
        CoroutineScopeProvider scopeProvider = (CoroutineScopeProvider) resolvedScopeProvider;
        // The loader is returned unstarted, unlike the track and quality controllers built by the
        // sibling factories.
        return new CastMediaLoader(messagingService, configService, componentFactory, scopeProvider);
    }
}
