package com.bitmovin.player.state;

import kotlin.reflect.KClass;

/**
 * Registry of ScopedState instances keyed by state class and string ID, with lookup, on-demand
 * creation, registration and removal.
 */
public interface StoreRegistry {
    <T extends ScopedState<?>> T getOrCreate(KClass<T> stateClass, String id);
    void registerHandler(Action action);
    void register(ScopedState<?> state);
    <T extends ScopedState<?>> T get(KClass<T> stateClass, String id);
    void unregister(KClass<? extends ScopedState<?>> stateClass, String id);
}
