package com.bitmovin.player.di;

import com.bitmovin.player.ads.AdTrackingListener;
import com.bitmovin.player.ads.PlaybackEventForwarder;
import com.bitmovin.player.event.TypedEventEmitter;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies AdTrackingListener as a PlaybackEventForwarder that sends through the shared
 * TypedEventEmitter.
 */
final class NetworkDefinition extends n<AdTrackingListener> implements p<i.b.b.k.a, i.b.b.h.a, AdTrackingListener> {
    public static final NetworkDefinition INSTANCE = new NetworkDefinition();

    NetworkDefinition() {
        super(2);
    }

    @Override
    public final AdTrackingListener invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        // The emitter is its only dependency; no start step follows.
        return new PlaybackEventForwarder((TypedEventEmitter) scope.j(a0.b(TypedEventEmitter.class), null, null));
    }
}
