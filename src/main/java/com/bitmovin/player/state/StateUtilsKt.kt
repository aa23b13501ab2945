@file:JvmName("StateUtilsKt")

package com.bitmovin.player.state

import com.bitmovin.player.api.source.LoadingState
import com.bitmovin.player.core.state.ConnectionState
import com.bitmovin.player.core.state.ConnectionState.Connected
import com.bitmovin.player.core.state.ConnectionState.Connecting
import com.bitmovin.player.state.PlaybackState.Finished
import com.bitmovin.player.state.PlaybackState.Initial
import com.bitmovin.player.state.PlaybackState.Paused
import com.bitmovin.player.state.PlaybackState.Play
import com.bitmovin.player.state.PlaybackState.Playing
import com.bitmovin.player.state.PlaybackState.Stalled
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take

/**
 * Returns this [ValueStore] as [MutableState].
 */
@Suppress("UNCHECKED_CAST")
val <T> ValueStore<T>.asFlow: MutableState<T>
    @JvmName("asFlow")
    get() = this as MutableState<T>

/**
 * Allows to execute the [block] on the first [LoadingState] value
 * other than [LoadingState.Unloaded].
 */
fun SourceStateStore.onInitialLoad(
    scope: CoroutineScope,
    block: suspend () -> Unit,
): Job = loadingState.flow.filterNot { it == LoadingState.Unloaded }
    .take(1)
    .onEach { block() }
    .launchIn(scope)

/**
 * Verifies if the [PlaybackState] can be transitioned to another [PlaybackState]
 */
infix fun PlaybackState.canTransition(newState: PlaybackState): Boolean =
    when (newState) {
        Initial -> true
        Paused -> this in listOf(Play, Stalled, Playing)
        Play -> this in listOf(Initial, Paused, Finished)
        Stalled -> this in listOf(Play, Playing)
        Playing -> this in listOf(Play, Stalled)
        Finished -> this in listOf(Play, Playing)
    }

/**
 * Returns `true` if the [ConnectionState] is in any connecting state,
 * or [ConnectionState.Connected].
 */
val ConnectionState.isConnected get() = this in listOf(Connected, Connecting)
