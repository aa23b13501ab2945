/*
 * Wraps a DefaultPlayer as a bound property reference whose get calls isPaused on it and returns
 * the boxed boolean.
 */
package com.bitmovin.player;

import kotlin.jvm.internal.PropertyReference0Impl;

/* Property reference to DefaultPlayer.isPaused. */
final class IsPausedGetter extends PropertyReference0Impl {
    IsPausedGetter(Object player) {
        super(player, DefaultPlayer.class, "isPaused", "isPaused()Z", 0);
    }

    @Override
    public Object get() {
        return ((DefaultPlayer) this.receiver).isPaused();
    }
}
