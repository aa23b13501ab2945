package com.bitmovin.player.util

import kotlinx.coroutines.CoroutineScope

interface CoroutineScopeProvider {

    /**
     * A new scope on the provider's dispatcher with its own supervisor job; a null name adds no
     * name to the scope.
     */
    fun createScope(name: String? = null): CoroutineScope

    val dispatchers: DispatcherProvider
}
