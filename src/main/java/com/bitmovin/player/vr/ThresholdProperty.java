/*
 * Bound, mutable property reference to the viewing-direction change threshold of the
 * OrientationHandler receiver. Get boxes the double; set unboxes any Number to a double.
 */
package com.bitmovin.player.vr;

import com.bitmovin.player.vr.orientation.OrientationHandler;

import kotlin.jvm.internal.MutablePropertyReference0Impl;

final class ThresholdProperty extends MutablePropertyReference0Impl {

    ThresholdProperty(Object recv) {
        super(recv, OrientationHandler.class, "viewingDirectionChangeThreshold", "getViewingDirectionChangeThreshold()D", 0);
    }

    @Override
    public Object get() {
        return Double.valueOf(((OrientationHandler)this.receiver).getViewingDirectionChangeThreshold());
    }

    @Override
    public void set(Object var) {
        ((OrientationHandler)this.receiver).setViewingDirectionChangeThreshold(((Number)var).doubleValue());
    }
}
