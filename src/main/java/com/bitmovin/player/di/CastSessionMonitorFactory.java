package com.bitmovin.player.di;

import android.os.Handler;

import com.bitmovin.player.casting.CastMediaClientListener;
import com.bitmovin.player.casting.CastStateTracker;
import com.bitmovin.player.event.TypedEventEmitter;
import com.google.android.gms.cast.framework.b_2;

import e.y.c.p;
import e.y.d.a0;

/**
 * Builds the CastStateTracker that CastControllerFactory resolves.
 */
final class CastSessionMonitorFactory extends e.y.d.n<CastStateTracker> implements p<i.b.b.k.a, i.b.b.h.a, CastStateTracker> {
    public static final CastSessionMonitorFactory INSTANCE = new CastSessionMonitorFactory();

    CastSessionMonitorFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final CastStateTracker invoke(i.b.b.k.a $this$single, i.b.b.h.a it) {
        e.y.d.m.e($this$single, "$this$single");
        e.y.d.m.e(it, "it");
        Object resolvedCastContext = $this$single.j(a0.b(b_2.class), null, null);
        b_2 castContext = (b_2) resolvedCastContext;
        Object resolvedMediaClientListener = $this$single.j(a0.b(CastMediaClientListener.class), null, null);
        CastMediaClientListener mediaClientListener = (CastMediaClientListener) resolvedMediaClientListener;
        Qualifiers.Events.EventBusQualifier eventBusQualifier = Qualifiers.Events.EventBusQualifier.INSTANCE;
        // Both emitters have the same type: eventBus is the EventBusQualifier dispatcher and
        // stateEmitter is the unqualified one. Their constructor positions must not be swapped,
        // because a swap still compiles.
        Object resolvedEventBus = $this$single.j(a0.b(TypedEventEmitter.class), eventBusQualifier, null);
        TypedEventEmitter eventBus = (TypedEventEmitter) resolvedEventBus;
        Object resolvedStateEmitter = $this$single.j(a0.b(TypedEventEmitter.class), null, null);
        TypedEventEmitter stateEmitter = (TypedEventEmitter) resolvedStateEmitter;
        Object resolvedHandler = $this$single.j(a0.b(Handler.class), null, null);
        CastStateTracker sessionMonitor = new CastStateTracker(castContext, mediaClientListener, eventBus, stateEmitter, (Handler) resolvedHandler);
        // Calls initialize() rather than start(). It runs before return, so CastControllerFactory
        // receives an initialized tracker.
        sessionMonitor.initialize();
        return sessionMonitor;
    }
}
