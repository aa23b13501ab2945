/*
 * Extends EventClassMapping for method calls: the event class must be a PrivateCastEvent, and
 * resultType holds the expected result class, such as AudioTrack[].class.
 */
package com.bitmovin.player.casting.data.callback;

import com.bitmovin.player.event.PrivateCastEvent;

public class MethodEventMapping extends EventClassMapping {
    private Class resultType;

    public MethodEventMapping(Class<? extends PrivateCastEvent> eventClass, Class resultType) {
        super(eventClass);
        this.resultType = resultType;
    }

    public Class getResultType() {
        return this.resultType;
    }
}
