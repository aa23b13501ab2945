@file:JvmName("StoreKt")

package com.bitmovin.player.state

import kotlin.reflect.KClass

/**
 * Returns the [ScopedState] of type [T] registered under [id], or `null`.
 */
inline fun <reified T : ScopedState<*>> Map<StoreRegistration, ScopedState<*>>.findState(id: String): T? =
    findStateOrNull(T::class, id)

/**
 * Looks up the [ScopedState] registered for [kClass] and [id].
 */
@PublishedApi
@JvmName("findState")
@Suppress("UNCHECKED_CAST")
internal fun <T : ScopedState<*>> Map<StoreRegistration, ScopedState<*>>.findStateOrNull(
    kClass: KClass<T>,
    id: String?,
): T? = get(StoreRegistration(kClass, id)) as? T

/**
 * Creates a [StoreRegistry] with initial [ScopedState]s
 */
fun createStore(vararg initialState: ScopedState<*>): StoreRegistry =
    StateStore(initialState.asList())

/**
 * Maps each [ScopedState] to a [StoreRegistration] of its class and id.
 */
fun List<ScopedState<*>>.toStateMap(): Map<StoreRegistration, ScopedState<*>> =
    mapOf(*map { StoreRegistration(it::class, it.sourceId) to it }.toTypedArray())

/**
 * Dispatches [PlaybackAction] to the [PlaybackReducer]
 * in the [StoreRegistry]
 */
@JvmName("dispatchAction")
fun StoreRegistry.dispatch(action: PlaybackAction) {
    (getOrCreate(PlaybackReducer::class, null) as PlaybackReducer?)?.reduce(action)
}

/**
 * Dispatches [SessionAction] to the [AppStateReducer]
 * in the [StoreRegistry]
 */
@JvmName("dispatchEvent")
fun StoreRegistry.dispatch(action: SessionAction) {
    (getOrCreate(AppStateReducer::class, null) as AppStateReducer?)?.reduce(action)
}

/**
 * Dispatches [SourceAction] to the [SourceStateStore] registered
 * for its source id in the [StoreRegistry]
 */
@JvmName("dispatchState")
fun StoreRegistry.dispatch(action: SourceAction) {
    (getOrCreate(SourceStateStore::class, action.sourceId) as SourceStateStore?)?.reduce(action)
}
