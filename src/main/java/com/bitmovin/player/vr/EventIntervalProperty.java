/*
 * Bound, mutable property reference to the viewing-direction change event interval of the
 * OrientationHandler given as receiver. VrController reads and writes the interval through it,
 * with values boxed and unboxed as doubles.
 */
package com.bitmovin.player.vr;

import com.bitmovin.player.vr.orientation.OrientationHandler;

import kotlin.jvm.internal.MutablePropertyReference0Impl;

final class EventIntervalProperty extends MutablePropertyReference0Impl {

    EventIntervalProperty(Object recv) {
        super(recv, OrientationHandler.class, "viewingDirectionChangeEventInterval", "getViewingDirectionChangeEventInterval()D", 0);
    }

    @Override
    public Object get() {
        return (((OrientationHandler)this.receiver).getViewingDirectionChangeEventInterval());
    }

    @Override
    public void set(Object var) {
        ((OrientationHandler)this.receiver).setViewingDirectionChangeEventInterval(((Number)var).doubleValue());
    }
}
