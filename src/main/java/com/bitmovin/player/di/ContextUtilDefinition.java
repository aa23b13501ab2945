/*
 * Supplies a ResolutionProvider for a Koin definition. Given a scope, it resolves the Android
 * Context from that scope and wraps it in a DisplayResolutionProvider. One shared INSTANCE is used
 * because the lambda holds no state.
 */
package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.util.DisplayResolutionProvider;
import com.bitmovin.player.util.ResolutionProvider;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ContextUtilDefinition extends Lambda<ResolutionProvider> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, ResolutionProvider> {
    public static final ContextUtilDefinition INSTANCE = new ContextUtilDefinition();

    ContextUtilDefinition() {
        super(2);
    }

    @Override
    public final ResolutionProvider invoke(org.koin.core.scope.Scope $receiver, org.koin.core.parameter.DefinitionParameters it) {
        Intrinsics.checkNotNullParameter($receiver, "$this$single");
        Intrinsics.checkNotNullParameter(it, "it");
        // Context is looked up with no qualifier and no parameters, so the scope must hold an
        // unqualified Context definition or the lookup fails.
        return new DisplayResolutionProvider((Context) $receiver.get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    }
}
