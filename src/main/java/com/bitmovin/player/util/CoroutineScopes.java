package com.bitmovin.player.util;

import kotlinx.coroutines.j0;
import kotlinx.coroutines.n0;
import kotlinx.coroutines.n2;
import kotlinx.coroutines.o0;
import kotlinx.coroutines.p0;

public final class CoroutineScopes {
    public static final o0 createScope(j0 dispatcher, String name) {
        return createScopeWithJob(dispatcher, name);
    }

    private static final o0 createScopeWithJob(j0 dispatcher, String name) {
        // Each call builds its own context from a new n2.b value; the name is added only when it
        // is non-null.
        e.v.g_2 context = dispatcher.plus(n2.b(null, 1, null));
        if (name != null) {
            context = context.plus(new n0(name));
        }
        return p0.a(context);
    }
}
