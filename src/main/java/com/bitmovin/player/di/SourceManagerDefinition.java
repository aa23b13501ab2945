/*
 * Creates and starts an AdController2 and offers it as the AdPlayer of a Koin scope. It draws on
 * six scope dependencies: Context, TypedEventEmitter, PlayerConfigService, LatencyProvider,
 * PlaybackService and AdTrackingListener.
 */
package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.ads.AdController2;
import com.bitmovin.player.ads.AdPlayer;
import com.bitmovin.player.ads.AdTrackingListener;
import com.bitmovin.player.core.PlaybackService;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.event.TypedEventEmitter;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SourceManagerDefinition extends Lambda<AdPlayer> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, AdPlayer> {
    public static final SourceManagerDefinition INSTANCE = new SourceManagerDefinition();

    SourceManagerDefinition() {
        super(2);
    }

    @Override
    public final AdPlayer invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // AdTrackingListener is the last argument; resolving it can build the
        // PlaybackEventForwarder from NetworkDefinition, which uses the same scope's
        // TypedEventEmitter as this controller. Any unregistered type throws here, before start.
        AdController2 adController2 = new AdController2((Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null), (TypedEventEmitter) scope.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null), (PlayerConfigService) scope.get(Reflection.getOrCreateKotlinClass(PlayerConfigService.class), null, null), (LatencyProvider) scope.get(Reflection.getOrCreateKotlinClass(LatencyProvider.class), null, null), (PlaybackService) scope.get(Reflection.getOrCreateKotlinClass(PlaybackService.class), null, null), (AdTrackingListener) scope.get(Reflection.getOrCreateKotlinClass(AdTrackingListener.class), null, null));
        // Started before return. PlayerCoreDefinition fetches AdPlayer with getOrNull, so with no
        // AdPlayer registration the player is built with no ad controller at all.
        adController2.start();
        return adController2;
    }
}
