/*
 * Provides the RemoteScope VideoQualityProvider as a CastVideoQualityController built from the
 * messaging service, the event emitter and the config service, and started before it is returned.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.quality2.CastVideoQualityController;
import com.bitmovin.player.quality2.VideoQualityProvider;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

final class CastRendererFactory extends kotlin.jvm.internal.Lambda<VideoQualityProvider> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, VideoQualityProvider> {
    public static final CastRendererFactory INSTANCE = new CastRendererFactory();

    CastRendererFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final VideoQualityProvider invoke(org.koin.core.scope.Scope $this$single, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$single, "$this$single");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        // All three dependencies are unqualified singles shared with the other cast controllers.
        Object resolvedMessagingService = $this$single.get(Reflection.getOrCreateKotlinClass(CastMessagingService.class), null, null);
        CastMessagingService messagingService = (CastMessagingService) resolvedMessagingService;
        Object resolvedEventEmitter = $this$single.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null);
        TypedEventEmitter eventEmitter = (TypedEventEmitter) resolvedEventEmitter;
        Object resolvedConfigService = $this$single.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null);
        PlayerConfigService configService = (PlayerConfigService) resolvedConfigService;
        CastVideoQualityController view = new CastVideoQualityController(messagingService, eventEmitter, configService);
        // Because the definition is Single, start() runs once, when PlayerCoreFactory or another
        // caller first resolves VideoQualityProvider under RemoteScope.
        view.start();
        return view;
    }
}
