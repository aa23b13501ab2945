/*
 * Creates named coroutine scopes, each with its own SupervisorJob from CoroutineScopes.
 */
package com.bitmovin.player.util;

import kotlinx.coroutines.CoroutineScope;

public final class DefaultCoroutineScopeProvider implements CoroutineScopeProvider {
    private final DispatcherProvider dispatchers = new DefaultDispatcherProvider();

    @Override
    public CoroutineScope createScope(String name) {
        // getJob returns Dispatchers.Main, so these scopes run their work on the main thread
        // unless a coroutine switches dispatcher.
        return CoroutineScopes.createScope(getDispatchers().getJob(), name);
    }

    @Override
    public DispatcherProvider getDispatchers() {
        return this.dispatchers;
    }
}
