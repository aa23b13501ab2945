package com.bitmovin.player.di;

import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.vr.VrController;
import com.bitmovin.player.vr.VrRenderer2;
import com.bitmovin.player.vr.orientation.OrientationHandler;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies VrRenderer2 as a VrController, built from the event emitter, the config service and the
 * orientation handler.
 */
final class AdsManagerDefinition extends n<VrRenderer2> implements p<i.b.b.k.a, i.b.b.h.a, VrRenderer2> {
    public static final AdsManagerDefinition INSTANCE = new AdsManagerDefinition();

    AdsManagerDefinition() {
        super(2);
    }

    @Override
    public final VrRenderer2 invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        VrController vrController = new VrController((TypedEventEmitter) scope.j(a0.b(TypedEventEmitter.class), null, null), (PlayerConfigService) scope.j(a0.b(PlayerConfigService.class), null, null), (OrientationHandler) scope.j(a0.b(OrientationHandler.class), null, null));
        // Started before it is returned, so VrApiImpl and other consumers only ever see a running
        // controller.
        vrController.start();
        return vrController;
    }
}
