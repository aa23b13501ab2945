/*
 * Observable delegate that holds VrController's stereo flag and emits a VrStereoChanged player
 * event through the controller's emitter whenever the flag flips.
 */
package com.bitmovin.player.vr;

import com.bitmovin.player.api.event.PlayerEvent;

import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

public final class StereoDelegate extends ObservableProperty {
    final VrController controller;
    final Object capturedValue;

    public StereoDelegate(Object capturedValue, Object initialValue, VrController controller) {
        super(initialValue);
        this.capturedValue = capturedValue;
        this.controller = controller;
    }

    @Override
    protected void afterChange(KProperty property, Object oldValue, Object newValue) {
        Boolean oldVal = (Boolean) oldValue;
        Boolean newVal = (Boolean) newValue;
        // Setting an equal value, such as false over false when a non-stereo source loads, emits
        // nothing; only a real change fires the event, carrying the new value.
        if(oldVal.booleanValue() != newVal.booleanValue()){
            VrController.access$getEventEmitter$p(this.controller).emit(new PlayerEvent.VrStereoChanged(newVal));
        }
    }
}
