/*
 * Mutable Kotlin property reference bound to a VideoAdPlayerAdapter that reads and writes its
 * mediaInfo field through the adapter's static accessors, so each get returns the field's value at
 * that moment rather than a snapshot.
 */
package com.bitmovin.player;

import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;

import kotlin.jvm.internal.MutablePropertyReference0Impl;

final class MediaInfoProperty extends MutablePropertyReference0Impl {
    MediaInfoProperty(Object receiver) {
        super(receiver, VideoAdPlayerAdapter.class, "mediaInfo", "getMediaInfo()Lcom/google/ads/interactivemedia/v3/api/player/AdMediaInfo;", 0);
    }

    public Object get() {
        return VideoAdPlayerAdapter.getMediaInfo((VideoAdPlayerAdapter) this.receiver);
    }

    public void set(Object obj) {
        VideoAdPlayerAdapter.setMediaInfo((VideoAdPlayerAdapter) this.receiver, (AdMediaInfo) obj);
    }
}
