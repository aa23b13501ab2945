package com.bitmovin.player.di;

import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.casting.CastStateTracker;

import e.y.d.a0;

public final class CastModulesKt {
    /**
     * Declarations come from CastModuleConfig, whose invoke passes the module to
     * declareDefinitions.
     */
    public static final i.b.b.g.a createDefaultModule() {
        return i.b.c.c_2.b(false, false, CastModuleConfig.INSTANCE, 3, null);
    }

    /**
     * Starts from the default declarations, registers CastControllerFactory for
     * CastMessagingService, and adds CastStateTracker, which that factory resolves.
     */
    public static final i.b.b.g.a createCastModule() {
        i.b.b.g.a module = createDefaultModule();
        CastControllerFactory castControllerFactory = CastControllerFactory.INSTANCE;
        // replaces the messaging service declared by the default module
        i.b.b.g.b_2.a(module.a(), new i.b.b.c.a(module.b(), a0.b(CastMessagingService.class), null, castControllerFactory, i.b.b.c.e_2.Single, e.t.l.f(), module.e(true, false), null, 128, null));
        // CastStateTracker is registered here because CastControllerFactory resolves it and
        // CastModuleConfig never registers it.
        CastSessionMonitorFactory sessionMonitorFactory = CastSessionMonitorFactory.INSTANCE;
        i.b.b.g.b_2.a(module.a(), new i.b.b.c.a(module.b(), a0.b(CastStateTracker.class), null, sessionMonitorFactory, i.b.b.c.e_2.Single, e.t.l.f(), module.e(false, false), null, 128, null));

        return module;
    }
}
