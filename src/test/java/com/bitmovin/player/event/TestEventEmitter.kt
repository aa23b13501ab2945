package com.bitmovin.player.event

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.event.Event

/** The concrete emitter the tests drive; the player's own emitter comes with its Koin modules. */
class TestEventEmitter : AbstractEventEmitter<Event, PrivateEvent>(Handler(Looper.getMainLooper())) {
    override fun <E : Event> emit(event: E) = dispatch(event)
}
