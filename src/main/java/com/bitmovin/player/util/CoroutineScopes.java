package com.bitmovin.player.util;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public final class CoroutineScopes {
    public static final CoroutineScope createScope(CoroutineDispatcher dispatcher, String name) {
        return createScopeWithJob(dispatcher, name);
    }

    private static final CoroutineScope createScopeWithJob(CoroutineDispatcher dispatcher, String name) {
        // Each call builds its own context from a new SupervisorJob value; the name is added only when it
        // is non-null.
        kotlin.coroutines.CoroutineContext context = dispatcher.plus(SupervisorKt.SupervisorJob(null));
        if (name != null) {
            context = context.plus(new CoroutineName(name));
        }
        return CoroutineScopeKt.CoroutineScope(context);
    }
}
