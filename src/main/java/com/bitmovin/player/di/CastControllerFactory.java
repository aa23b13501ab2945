package com.bitmovin.player.di;

import android.os.Handler;

import com.bitmovin.player.casting.CastMessagingService;
import com.bitmovin.player.casting.CastPlayer;
import com.bitmovin.player.casting.CastSourcesManager;
import com.bitmovin.player.casting.CastSourcesMapper;
import com.bitmovin.player.casting.CastStateTracker;
import com.google.android.gms.cast.framework.b_2;

import e.y.c.p;
import e.y.d.a0;

/**
 * Builds the CastPlayer that createCastModule registers for CastMessagingService in place of
 * CastPlayer2.
 */
final class CastControllerFactory extends e.y.d.n<CastMessagingService> implements p<i.b.b.k.a, i.b.b.h.a, CastMessagingService> {
    public static final CastControllerFactory INSTANCE = new CastControllerFactory();

    CastControllerFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final CastMessagingService invoke(i.b.b.k.a $this$single, i.b.b.h.a it) {
        e.y.d.m.e($this$single, "$this$single");
        e.y.d.m.e(it, "it");
        Object resolvedCastContext = $this$single.j(a0.b(b_2.class), null, null);
        b_2 castContext = (b_2) resolvedCastContext;
        Object resolvedHandler = $this$single.j(a0.b(Handler.class), null, null);
        Handler handler = (Handler) resolvedHandler;
        // This lookup is why createCastModule registers CastStateTracker next to this factory;
        // CastModuleConfig alone does not provide it.
        Object resolvedStateTracker = $this$single.j(a0.b(CastStateTracker.class), null, null);
        CastStateTracker stateTracker = (CastStateTracker) resolvedStateTracker;
        Object resolvedSourcesManager = $this$single.j(a0.b(CastSourcesManager.class), null, null);
        CastSourcesManager sourcesManager = (CastSourcesManager) resolvedSourcesManager;
        Object resolvedSourcesMapper = $this$single.j(a0.b(CastSourcesMapper.class), null, null);
        CastPlayer castController = new CastPlayer(castContext, handler, stateTracker, sourcesManager, (CastSourcesMapper) resolvedSourcesMapper);
        // Started before return, so consumers of CastMessagingService receive a running instance.
        castController.start();
        return castController;
    }
}
