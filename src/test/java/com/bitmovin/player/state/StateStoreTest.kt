/*
 * Checks a state store made by createStore from a PlaybackReducer and an AppStateReducer. Each
 * action passed to registerHandler is applied by a reducer or by a SourceStateStore registered
 * under the action's id. The tests read the results through the MutableStateImpl they pass in, or
 * through store.get.
 */
package com.bitmovin.player.state

import com.bitmovin.player.api.source.LoadingState
import com.bitmovin.player.core.state.ConnectionState
import com.bitmovin.player.state.error.StoreAlreadyRegisteredException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class StateStoreTest {
    /**
     * The test keeps this state object, so playback reads exactly what the reducer writes.
     */
    private val playbackState = MutableStateImpl(PlaybackState.Initial)
    private val store = createStore(PlaybackReducer(playbackState, MutableStateImpl(PlayheadMode.Live.INSTANCE)), AppStateReducer())
    private val playback get() = playbackState.value

    @Test
    fun `playback moves only along allowed transitions`() {
        // Initial cannot go straight to Playing, so this action is ignored and the state stays
        // Initial.
        store.registerHandler(PlaybackAction.UpdatePlayback(PlaybackState.Playing))
        assertEquals(PlaybackState.Initial, playback)
        // Initial → Play → Playing → Finished is an allowed chain, and each step is applied.
        store.registerHandler(PlaybackAction.UpdatePlayback(PlaybackState.Play))
        store.registerHandler(PlaybackAction.UpdatePlayback(PlaybackState.Playing))
        store.registerHandler(PlaybackAction.UpdatePlayback(PlaybackState.Finished))
        assertEquals(PlaybackState.Finished, playback)
        assertTrue(PlaybackState.Finished canTransition PlaybackState.Play)
    }

    @Test
    fun `session and source actions reach their stores`() {
        // Source state is keyed by id; SourceAction.SetLoadingState reaches it only through the
        // matching "s1".
        store.register(SourceStateStore("s1"))
        store.registerHandler(SessionAction.SetRemoteConnection(ConnectionState.Connecting))
        store.registerHandler(SourceAction.SetLoadingState("s1", LoadingState.Loaded))
        // The app state is looked up with a null id.
        val app = store.get(AppStateReducer::class, null)!!
        assertTrue(app.remoteConnection.value.isConnected)
        assertEquals(LoadingState.Loaded, store.get(SourceStateStore::class, "s1")!!.loadingState.value)

        store.registerHandler(SessionAction.Destroy.INSTANCE)
        assertEquals(true, app.isDestroyed.value)
        store.unregister(SourceStateStore::class, "s1")
        // After unregister, getOrCreate returns null for "s1".
        assertNull(store.getOrCreate(SourceStateStore::class, "s1"))
        // An action for a source whose state is gone is dropped.
        store.registerHandler(SourceAction.SetLoadingState("s1", LoadingState.Unloaded))
    }

    /**
     * Registering a second SourceStateStore under an id already in use throws.
     */
    @Test(expected = StoreAlreadyRegisteredException::class)
    fun `a state registers once per id`() {
        store.register(SourceStateStore("s1"))
        store.register(SourceStateStore("s1"))
    }
}
