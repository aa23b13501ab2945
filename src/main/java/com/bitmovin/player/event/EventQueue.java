/*
 * Buffers events in a deque and hands them to a shared emitter when flush is called; enqueue adds
 * at the back and enqueueFirst puts an event at the front. flush drains until the deque is empty,
 * so an event queued by a listener during flushing is sent in the same flush.
 */
package com.bitmovin.player.event;

import com.bitmovin.player.api.event.Event;

import java.util.Deque;
import java.util.concurrent.LinkedBlockingDeque;

public class EventQueue {
    private final Deque<QueuedEvent<?>> queue = new LinkedBlockingDeque<>();
    private final TypedEventEmitter<Event, PrivateEvent> emitter;

    public EventQueue(TypedEventEmitter<Event, PrivateEvent> emitter) {
        this.emitter = emitter;
    }

    public void flush() {
        while (queue.peek() != null) {
            QueuedEvent<?> event = queue.poll();
            emitter.emit((Event) event.getEvent());
        }
    }

    public <E extends Event> void enqueue(E event) {
        queue.add(new QueuedEvent<>(event));
    }

    public <E extends Event> void enqueueFirst(E event) {
        queue.addFirst(new QueuedEvent<>(event));
    }

    private static class QueuedEvent<E extends Event> {
        private final E event;

        public QueuedEvent(E event) {
            this.event = event;
        }

        public E getEvent() {
            return this.event;
        }
    }
}
