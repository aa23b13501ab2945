/*
 * Bound, mutable property reference to the touch OrientationProvider of the OrientationHandler
 * passed as receiver. Get and set cast and forward directly, letting VrController read and replace
 * the provider.
 */
package com.bitmovin.player.vr;

import com.bitmovin.player.api.vr.orientation.OrientationProvider;
import com.bitmovin.player.vr.orientation.OrientationHandler;

import kotlin.jvm.internal.MutablePropertyReference0Impl;

final class TouchProviderProperty extends MutablePropertyReference0Impl {

    TouchProviderProperty(Object recv) {
        super(recv, OrientationHandler.class, "touchOrientationProvider", "getTouchOrientationProvider()Lcom/bitmovin/player/api/vr/orientation/OrientationProvider;", 0);
    }

    @Override
    public Object get() {
        return ((OrientationHandler)this.receiver).getTouchOrientationProvider();
    }

    @Override
    public void set(Object var) {
        ((OrientationHandler)this.receiver).setTouchOrientationProvider((OrientationProvider)var);
    }
}
