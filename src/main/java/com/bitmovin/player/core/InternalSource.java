/*
 * Extends the public `Source` contract with the hooks a player needs to drive a source internally.
 * These are its id, its event emitter, its per-player components and the `attach`/`detach` pair
 * that hands those components in and takes them away. The nested helpers let an implementation
 * route its Java-style listener methods to the shared defaults of `Source`.
 */
package com.bitmovin.player.core;

import com.bitmovin.player.api.buffer.BufferLevel;
import com.bitmovin.player.api.buffer.BufferType;
import com.bitmovin.player.api.event.EventListener;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.media.MediaType;
import com.bitmovin.player.api.media.thumbnail.Thumbnail;
import com.bitmovin.player.api.source.Source;
import com.bitmovin.player.event.ForwardingEventEmitter;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.exoplayer.source.CompositeLoaderFactory;
import com.bitmovin.player.exoplayer.source.MediaSourceLifecycleListener;
import com.bitmovin.player.metadata2.MetadataHolder;
import com.bitmovin.player.util.TimeScheduler;

public interface InternalSource extends Source {

    public abstract TimeScheduler<MetadataHolder> getMediaTracks();

    public abstract MediaSourceLifecycleListener getPlaybackComponent();

    public abstract CompositeLoaderFactory getPlaybackStateComponent();

    public abstract BufferLevel getBufferLevel(BufferType type, MediaType media);

    /**
     * Gives the source the components of the player it joins; in `PlayerSource` the component
     * getters read what is stored here until `detach` clears it.
     */
    public abstract void attach(SourceComponents components);

    public abstract String getId();

    public abstract Thumbnail getThumbnail(double time);

    public abstract ForwardingEventEmitter<SourceEvent, PrivateEvent> getEventEmitter();

    public abstract void detach();

    /**
     * Static forwarders that take the source as an explicit first argument, so an implementing
     * class can delegate its `EventListener` overloads to `Source.DefaultImpls` in one line.
     */
    final class DefaultImpls {
        public static <E extends SourceEvent> void off(InternalSource source, EventListener<E> eventListener) {
            Source.DefaultImpls.off(source, eventListener);
        }

        public static <E extends SourceEvent> void next(InternalSource source, Class<E> eventClass, EventListener<E> eventListener) {
            Source.DefaultImpls.next(source, eventClass, eventListener);
        }

        public static <E extends SourceEvent> void off(InternalSource source, Class<E> eventClass, EventListener<E> eventListener) {
            Source.DefaultImpls.off(source, eventClass, eventListener);
        }

        public static <E extends SourceEvent> void on(InternalSource source, Class<E> eventClass, EventListener<E> eventListener) {
            Source.DefaultImpls.on(source, eventClass, eventListener);
        }
    }
}
