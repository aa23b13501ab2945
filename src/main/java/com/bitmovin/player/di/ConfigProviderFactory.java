/*
 * Creates a DefaultHttpService, exposed as HttpRequester, from the CoroutineScopeProvider found in
 * the given Koin scope.
 */
package com.bitmovin.player.di;

import com.bitmovin.player.core.DefaultHttpService;
import com.bitmovin.player.core.HttpRequester;
import com.bitmovin.player.util.CoroutineScopeProvider;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ConfigProviderFactory extends Lambda<HttpRequester> implements Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, HttpRequester> {
    public static final ConfigProviderFactory INSTANCE = new ConfigProviderFactory();

    ConfigProviderFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final HttpRequester invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters parameters) {
        Intrinsics.checkNotNullParameter(scope, "$this$single");
        Intrinsics.checkNotNullParameter(parameters, "it");
        // Only the coroutine scope provider comes from the scope. The parameters are checked but
        // unused, and no start call follows construction.
        return new DefaultHttpService((CoroutineScopeProvider) scope.get(Reflection.getOrCreateKotlinClass(CoroutineScopeProvider.class), null, null));
    }
}
