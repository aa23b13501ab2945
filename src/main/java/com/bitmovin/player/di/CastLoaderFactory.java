/*
 * Creates the RemoteScope AudioService single as a CastAudioTrackController. The controller is
 * wired to the messaging service, the event emitter, the config service and the RemoteScope
 * LatencyProvider, and it is started before it is returned.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.quality.audio.AudioService;
import com.bitmovin.player.quality.audio.CastAudioTrackController;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

final class CastLoaderFactory extends kotlin.jvm.internal.Lambda<AudioService> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, AudioService> {
    public static final CastLoaderFactory INSTANCE = new CastLoaderFactory();

    CastLoaderFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final AudioService invoke(org.koin.core.scope.Scope $this$single, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$single, "$this$single");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        Object resolvedMessagingService = $this$single.get(Reflection.getOrCreateKotlinClass(CastMessagingService.class), null, null);
        CastMessagingService messagingService = (CastMessagingService) resolvedMessagingService;
        Object resolvedEventEmitter = $this$single.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null);
        TypedEventEmitter eventEmitter = (TypedEventEmitter) resolvedEventEmitter;
        Object resolvedConfigService = $this$single.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null);
        PlayerConfigService configService = (PlayerConfigService) resolvedConfigService;
        // LatencyProvider is declared only under the RemoteScope qualifier, so a lookup without it
        // would not match that definition.
        ScopeQualifier.RemoteScope playbackQualifier = ScopeQualifier.RemoteScope.INSTANCE;
        // Because LatencyProvider is Single, this controller shares the same CastLatencyAdapter
        // that CastPlayerFactory links to the playback service.
        Object resolvedLatencyProvider = $this$single.get(Reflection.getOrCreateKotlinClass(LatencyProvider.class), playbackQualifier, null);
        CastAudioTrackController view = new CastAudioTrackController(messagingService, eventEmitter, configService, (LatencyProvider) resolvedLatencyProvider);
        // start() runs once, when the single is first created, before any caller sees the
        // controller.
        view.start();
        return view;
    }
}
