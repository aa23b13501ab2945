/*
 * Bound, mutable property reference to the current ViewingDirection of the OrientationHandler
 * receiver. VrController uses it to read and set the direction by casting and forwarding.
 */
package com.bitmovin.player.vr;

import com.bitmovin.player.api.vr.orientation.ViewingDirection;
import com.bitmovin.player.vr.orientation.OrientationHandler;

import kotlin.jvm.internal.MutablePropertyReference0Impl;

final class ViewingDirectionProperty extends MutablePropertyReference0Impl {

    ViewingDirectionProperty(Object recv) {
        super(recv, OrientationHandler.class, "viewingDirection", "getViewingDirection()Lcom/bitmovin/player/api/vr/orientation/ViewingDirection;", 0);
    }

    @Override
    public Object get() {
        return ((OrientationHandler) this.receiver).getViewingDirection();
    }

    @Override
    public void set(Object var) {
        ((OrientationHandler) this.receiver).setViewingDirection((ViewingDirection) var);
    }
}
