/*
 * Drives a test emitter with Muted, Unmuted and a private event and records each listener call in
 * a list or counter. Each test registers listeners, emits, removes or filters them and emits
 * again, so the assertions check the order of calls and not just how many there were.
 */
package com.bitmovin.player.event

import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventEmitterTest {
    private val emitter = TestEventEmitter()

    @Test
    fun `on delivers every event of its class, next only the first, off stops both`() {
        val seen = mutableListOf<String>()
        // Kept in a val so that off is handed the very object that on registered; a second lambda
        // with the same body would be a different object.
        val onAction: (PlayerEvent.Muted) -> Unit = { seen += "on" }
        emitter.on(PlayerEvent.Muted::class, onAction)
        emitter.next(PlayerEvent.Muted::class) { seen += "next" }
        emitter.on(PlayerEvent.Unmuted::class) { seen += "unmuted" }

        emitter.emit(PlayerEvent.Muted())
        emitter.emit(PlayerEvent.Muted())
        emitter.off(PlayerEvent.Muted::class, onAction)
        emitter.emit(PlayerEvent.Muted())

        // First emit: on, then next. Second emit: only on, since next runs once. Third emit, after
        // off: nothing. The Unmuted listener never runs.
        assertEquals(listOf("on", "next", "on"), seen)
    }

    @Test
    fun `a Java listener is removed by the same listener`() {
        var count = 0
        val listener = EventListener<PlayerEvent.Muted> { count++ }
        emitter.on(PlayerEvent.Muted::class.java, listener)
        emitter.emit(PlayerEvent.Muted())
        emitter.off(PlayerEvent.Muted::class.java, listener)
        emitter.emit(PlayerEvent.Muted())
        assertEquals(1, count)
    }

    @Test
    fun `a predicate holds back plain listeners but not priority ones`() {
        val seen = mutableListOf<String>()
        emitter.on(PlayerEvent.Muted::class) { seen += "plain" }
        emitter.onWithPriority(PlayerEvent.Muted::class) { seen += "priority" }
        val predicate: (kotlin.reflect.KClass<out com.bitmovin.player.api.event.Event>) -> Boolean = { false }
        emitter.addPredicate(predicate)
        emitter.emit(PlayerEvent.Muted())
        emitter.removePredicate(predicate)
        emitter.emit(PlayerEvent.Muted())
        // While the always-false predicate is in place, only the priority listener runs; after it
        // is removed, both run, priority first.
        assertEquals(listOf("priority", "plain", "priority"), seen)
    }

    @Test
    fun `private listeners get private events until removed`() {
        var count = 0
        val listener = PrivateEventListener<TestPrivateEvent> { count++ }
        emitter.addOnceListenerOfType(TestPrivateEvent::class.java, listener)
        emitter.emit(TestPrivateEvent())
        emitter.addOnceInternalListener(listener)
        emitter.emit(TestPrivateEvent())
        // The listener added by type runs for the first event; after it is added again through
        // addOnceInternalListener, it does not run for the second event.
        assertEquals(1, count)
    }

    class TestPrivateEvent : PrivateEvent()
}
