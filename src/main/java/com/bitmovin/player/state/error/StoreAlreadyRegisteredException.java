package com.bitmovin.player.state.error;

import com.bitmovin.player.state.ScopedState;

import kotlin.jvm.internal.Reflection;

/**
 * Runtime exception whose message names the state's Kotlin simple class name and the store ID that
 * is already registered.
 */
public final class StoreAlreadyRegisteredException extends RuntimeException {

    public StoreAlreadyRegisteredException(ScopedState<?> state, String storeId) {
        super("A state for " + Reflection.getOrCreateKotlinClass(state.getClass()).getSimpleName() + " with ID " + storeId + " is already registered.");
    }
}
