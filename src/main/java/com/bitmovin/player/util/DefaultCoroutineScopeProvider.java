package com.bitmovin.player.util;

import kotlinx.coroutines.o0;

public final class DefaultCoroutineScopeProvider implements CoroutineScopeProvider {
    private final DispatcherProvider dispatchers = new DefaultDispatcherProvider();

    @Override
    public o0 createScope(String name) {
        // Scopes are built on getJob(). A null name adds no name element to the context.
        return CoroutineScopes.createScope(getDispatchers().getJob(), name);
    }

    @Override
    public DispatcherProvider getDispatchers() {
        return this.dispatchers;
    }
}
