package com.bitmovin.player.di;

import com.bitmovin.player.core.DefaultHttpService;
import com.bitmovin.player.core.HttpRequester;
import com.bitmovin.player.util.CoroutineScopeProvider;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies HttpRequester as a DefaultHttpService. It needs only the coroutine scope provider and
 * is returned without a start() call.
 */
final class ConfigProviderFactory extends n<HttpRequester> implements p<i.b.b.k.a, i.b.b.h.a, HttpRequester> {
    public static final ConfigProviderFactory INSTANCE = new ConfigProviderFactory();

    ConfigProviderFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final HttpRequester invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        return new DefaultHttpService((CoroutineScopeProvider) scope.j(a0.b(CoroutineScopeProvider.class), null, null));
    }
}
