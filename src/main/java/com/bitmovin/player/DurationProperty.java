/*
 * Bound property reference whose get reads the receiver VideoAdCallbackPlayer's duration on each
 * call and returns it boxed as a Double.
 */
package com.bitmovin.player;

import kotlin.jvm.internal.PropertyReference0Impl;

final class DurationProperty extends PropertyReference0Impl {
    DurationProperty(Object receiver) {
        super(receiver, VideoAdCallbackPlayer.class, "duration", "getDuration()D", 0);
    }

    public Object get() {
        return Double.valueOf(((VideoAdCallbackPlayer) this.receiver).getDuration());
    }
}
