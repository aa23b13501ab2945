/*
 * Kotlin property reference bound to a VideoAdCallbackPlayer; each get reads that player's current
 * time and returns it boxed as a Double.
 */
package com.bitmovin.player;

import kotlin.jvm.internal.PropertyReference0Impl;

final class CurrentTimeProperty extends PropertyReference0Impl {
    CurrentTimeProperty(Object receiver) {
        super(receiver, VideoAdCallbackPlayer.class, "currentTime", "getCurrentTime()D", 0);
    }

    public Object get() {
        return Double.valueOf(((VideoAdCallbackPlayer) this.receiver).getCurrentTime());
    }
}
