package com.bitmovin.player.event;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * An action registered for a private event; a once subscription is removed after its first call.
 */
public final class PrivateSubscription<E extends PrivateEvent> {
    private final Function1<? super E, Unit> action;
    private final boolean once;

    public PrivateSubscription(Function1<? super E, Unit> action, boolean once) {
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
