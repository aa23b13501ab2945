/*
 * Mutable property reference bound to a VideoAdCallbackPlayer that reads and replaces its listener
 * set through the static accessors; the QuartileTracker receives one so it sees whichever set is
 * current at each access.
 */
package com.bitmovin.player;

import kotlin.jvm.internal.MutablePropertyReference0Impl;

import java.util.Set;

final class VideoAdCallbacksProperty extends MutablePropertyReference0Impl {
    VideoAdCallbacksProperty(Object receiver) {
        super(receiver, VideoAdCallbackPlayer.class, "videoAdPlayerCallbacks", "getVideoAdPlayerCallbacks()Ljava/util/Set;", 0);
    }

    public Object get() {
        return VideoAdCallbackPlayer.getVideoAdPlayerCallbacks((VideoAdCallbackPlayer) this.receiver);
    }

    public void set(Object obj) {
        VideoAdCallbackPlayer.setVideoAdPlayerCallbacks((VideoAdCallbackPlayer) this.receiver, (Set) obj);
    }
}
