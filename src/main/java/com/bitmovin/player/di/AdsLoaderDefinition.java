package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.vr.orientation.OrientationHandler;
import com.bitmovin.player.vr.orientation.SensorOrientationHandler;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies OrientationHandler as a SensorOrientationHandler tied to the Android Context.
 */
final class AdsLoaderDefinition extends n<OrientationHandler> implements p<i.b.b.k.a, i.b.b.h.a, OrientationHandler> {
    public static final AdsLoaderDefinition INSTANCE = new AdsLoaderDefinition();

    AdsLoaderDefinition() {
        super(2);
    }

    @Override
    public final OrientationHandler invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        // The Context, event emitter and config service are passed in that order; nothing is
        // started here.
        return new SensorOrientationHandler((Context) scope.j(a0.b(Context.class), null, null), (TypedEventEmitter) scope.j(a0.b(TypedEventEmitter.class), null, null), (PlayerConfigService) scope.j(a0.b(PlayerConfigService.class), null, null));
    }
}
