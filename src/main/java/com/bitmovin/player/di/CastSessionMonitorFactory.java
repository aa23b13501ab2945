/*
 * Builds the CastStateTracker that createCastModule registers, from the cast context, the media
 * client listener, the CastScope event bus, the unqualified emitter and the handler, and attaches
 * it before returning it. Only the messaging service built by CastControllerFactory depends on it.
 */
package com.bitmovin.player.di;

import android.os.Handler;

import com.bitmovin.player.casting.CastMediaClientListener;
import com.bitmovin.player.casting.CastStateTracker;
import com.bitmovin.player.event.TypedEventEmitter;
import com.google.android.gms.cast.framework.CastContext;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

final class CastSessionMonitorFactory extends kotlin.jvm.internal.Lambda<CastStateTracker> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, CastStateTracker> {
    public static final CastSessionMonitorFactory INSTANCE = new CastSessionMonitorFactory();

    CastSessionMonitorFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final CastStateTracker invoke(org.koin.core.scope.Scope $this$single, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$single, "$this$single");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        Object resolvedCastContext = $this$single.get(Reflection.getOrCreateKotlinClass(CastContext.class), null, null);
        CastContext castContext = (CastContext) resolvedCastContext;
        Object resolvedMediaClientListener = $this$single.get(Reflection.getOrCreateKotlinClass(CastMediaClientListener.class), null, null);
        CastMediaClientListener mediaClientListener = (CastMediaClientListener) resolvedMediaClientListener;
        ScopeQualifier.LocalScope.CastScope eventBusQualifier = ScopeQualifier.LocalScope.CastScope.INSTANCE;
        // This qualified lookup returns the MainThreadEventDispatcher single; the unqualified
        // lookup below returns a different emitter.
        Object resolvedEventBus = $this$single.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), eventBusQualifier, null);
        TypedEventEmitter eventBus = (TypedEventEmitter) resolvedEventBus;
        Object resolvedStateEmitter = $this$single.get(Reflection.getOrCreateKotlinClass(TypedEventEmitter.class), null, null);
        TypedEventEmitter stateEmitter = (TypedEventEmitter) resolvedStateEmitter;
        Object resolvedHandler = $this$single.get(Reflection.getOrCreateKotlinClass(Handler.class), null, null);
        // Constructor order is context, listener, bus, state emitter, handler; both emitters are
        // TypedEventEmitter, so passing them in swapped order would still compile.
        CastStateTracker sessionMonitor = new CastStateTracker(castContext, mediaClientListener, eventBus, stateEmitter, (Handler) resolvedHandler);
        // attach() is the activation call for this type; it runs once, because the definition is
        // Single.
        sessionMonitor.attach();
        return sessionMonitor;
    }
}
