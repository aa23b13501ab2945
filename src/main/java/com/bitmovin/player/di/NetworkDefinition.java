/*
 * Provides the AdTrackingListener of a Koin scope as a PlaybackEventForwarder around the scope's
 * TypedEventEmitter.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.ads.AdTrackingListener;
import com.bitmovin.player.ads.PlaybackEventForwarder;
import com.bitmovin.player.event.TypedEventEmitter;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class NetworkDefinition extends Lambda<AdTrackingListener> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, AdTrackingListener> {
    public static final NetworkDefinition INSTANCE = new NetworkDefinition();

    NetworkDefinition() {
        super(2);
    }

    @Override
    public final AdTrackingListener invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // The forwarder gets whatever TypedEventEmitter this scope resolves, the same lookup other
        // definitions here make for their emitter; nothing is started before it is returned.
        return new PlaybackEventForwarder((TypedEventEmitter) scope.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null));
    }
}
