/*
 * Provides the RemoteScope AudioQualityProvider as a RemoteAudioQualityProvider built from the
 * messaging service, the event emitter and the config service, and started before it is returned.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.audio.quality.AudioQualityProvider;
import com.bitmovin.player.audio.quality.RemoteAudioQualityProvider;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

final class CastQualityControllerFactory extends kotlin.jvm.internal.Lambda<AudioQualityProvider> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, AudioQualityProvider> {
    public static final CastQualityControllerFactory INSTANCE = new CastQualityControllerFactory();

    CastQualityControllerFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final AudioQualityProvider invoke(org.koin.core.scope.Scope $this$single, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$single, "$this$single");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        // The messaging service is unqualified, so this provider works with CastPlayer2 or the
        // casting-package CastPlayer, depending on which module is loaded.
        Object resolvedMessagingService = $this$single.get(Reflection.getOrCreateKotlinClass(CastMessagingService.class), null, null);
        CastMessagingService messagingService = (CastMessagingService) resolvedMessagingService;
        Object resolvedEventEmitter = $this$single.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null);
        TypedEventEmitter eventEmitter = (TypedEventEmitter) resolvedEventEmitter;
        Object resolvedConfigService = $this$single.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null);
        PlayerConfigService configService = (PlayerConfigService) resolvedConfigService;
        RemoteAudioQualityProvider view = new RemoteAudioQualityProvider(messagingService, eventEmitter, configService);
        // Because the definition is Single, start() runs once, when PlayerCoreFactory or another
        // caller first resolves AudioQualityProvider under RemoteScope.
        view.start();
        return view;
    }
}
