/*
 * Creates the RemoteScope LatencyProvider as a CastLatencyAdapter built from the messaging
 * service, the event emitter and the config service, and starts it. The playback service is not a
 * constructor argument; CastPlayerFactory supplies it later through setPlaybackService.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.cast.latency.CastLatencyAdapter;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.event.TypedEventEmitter;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

final class PlaybackEventSourceFactory extends kotlin.jvm.internal.Lambda<LatencyProvider> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, LatencyProvider> {
    public static final PlaybackEventSourceFactory INSTANCE = new PlaybackEventSourceFactory();

    PlaybackEventSourceFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final LatencyProvider invoke(org.koin.core.scope.Scope $this$single, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$single, "$this$single");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        // Resolving the messaging service can build and start the whole messaging stack before
        // this adapter exists.
        Object resolvedMessagingService = $this$single.get(Reflection.getOrCreateKotlinClass(CastMessagingService.class), null, null);
        CastMessagingService messagingService = (CastMessagingService) resolvedMessagingService;
        Object resolvedEventEmitter = $this$single.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null);
        TypedEventEmitter eventEmitter = (TypedEventEmitter) resolvedEventEmitter;
        Object resolvedConfigService = $this$single.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null);
        PlayerConfigService configService = (PlayerConfigService) resolvedConfigService;
        CastLatencyAdapter provider = new CastLatencyAdapter(messagingService, eventEmitter, configService);
        // start() runs while the adapter has no playback service yet: setPlaybackService can only
        // be called after this factory returns the adapter to CastPlayerFactory.
        provider.start();
        return provider;
    }
}
