package com.bitmovin.player.event;

import com.bitmovin.player.api.event.Event;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * An action registered for a public event; a once subscription is removed after its first call.
 */
public final class Subscription<E extends Event> {
    private final Function1<? super E, Unit> action;
    private final boolean once;

    public Subscription(Function1<? super E, Unit> action, boolean once) {
        this.action = action;
        this.once = once;
    }

    public Function1<? super E, Unit> getAction() {
        return this.action;
    }

    public boolean isOnce() {
        return this.once;
    }
}
