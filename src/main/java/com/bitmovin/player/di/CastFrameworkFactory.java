/*
 * Obtains the Google Cast CastContext by asking the resolved ComponentFactory for it with the
 * Android Context. Every cast component that asks the scope for a CastContext receives the single
 * instance produced here.
 */
package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.util.ComponentFactory;
import com.google.android.gms.cast.framework.CastContext;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

final class CastFrameworkFactory extends kotlin.jvm.internal.Lambda<CastContext> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, CastContext> {
    public static final CastFrameworkFactory INSTANCE = new CastFrameworkFactory();

    CastFrameworkFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final CastContext invoke(org.koin.core.scope.Scope $this$single, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$single, "$this$single");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        // Resolving ComponentFactory first runs CastContextProviderFactory if that single does not
        // exist yet.
        Object resolvedComponentFactory = $this$single.get(Reflection.getOrCreateKotlinClass(ComponentFactory.class), null, null);
        Object resolvedContext = $this$single.get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
        // Whatever getCastContext returns is stored as the single; if the call throws, resolving
        // CastContext fails, and so does resolving anything that depends on it.
        return ((ComponentFactory) resolvedComponentFactory).getCastContext((Context) resolvedContext);
    }
}
