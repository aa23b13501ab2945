package com.bitmovin.player.state.error;

import com.bitmovin.player.state.ScopedState;

import kotlin.reflect.KClass;

/**
 * Runtime exception whose message names the state class's simple name and the store ID with
 * nothing registered.
 */
public final class StoreNotRegisteredException extends RuntimeException {

    public StoreNotRegisteredException(KClass<? extends ScopedState<?>> stateClass, String storeId) {
        super("No state for " + stateClass.getSimpleName() + " with ID " + storeId + " is registered.");
    }
}
