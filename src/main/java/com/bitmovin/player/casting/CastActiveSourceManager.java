/*
 * Tracks the source currently playing on the cast receiver and passes every change of it to the
 * playlist listener. The value lives in an observable delegate whose afterChange hook calls
 * onSourceChanged with the old and new source, so setActiveSource and the cast-stop reset share
 * one notification path. A CastStopped listener registered in the constructor clears the value to
 * null, and destroy unregisters that listener with an equal function reference.
 */
package com.bitmovin.player.casting;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.core.InternalSource;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.source.PlaylistListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ObservableProperty;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class CastActiveSourceManager implements CastSourcesManager {
    /**
     * Observable backing store for activeSource; it starts at null, so getActiveSource returns
     * null until a source is set.
     */
    private final ReadWriteProperty activeSource$delegate;
    private final TypedEventEmitter<Event, PrivateEvent> eventEmitter;
    private final PlaylistListener playlistTransitioningService;
    /**
     * Property metadata handed to the delegate's getValue and setValue; index 0 is the only entry
     * and describes activeSource.
     */
    static final KProperty[] $$delegatedProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(CastActiveSourceManager.class), "activeSource", "getActiveSource()Lcom/bitmovin/player/core/InternalSource;"))};

    public CastActiveSourceManager(TypedEventEmitter<Event, PrivateEvent> eventEmitter, PlaylistListener playlistTransitioningService) {
        this.eventEmitter = eventEmitter;
        this.playlistTransitioningService = playlistTransitioningService;
        this.activeSource$delegate = new ObservableProperty<InternalSource>(null) {
            @Override
            protected void afterChange(KProperty<?> property, InternalSource oldSource, InternalSource newSource) {
                // Runs after every assignment, including one that stores the same source again or
                // null, because ObservableProperty does not skip equal values by default.
                CastActiveSourceManager.this.playlistTransitioningService.onSourceChanged(oldSource, newSource);
            }
        };

        final class OnCastStoppedReference extends TypedFunctionReference<PlayerEvent.CastStopped> {
            OnCastStoppedReference(CastActiveSourceManager manager) {
                super(1, manager, CastActiveSourceManager.class, "onCastStopped", "onCastStopped(Lcom/bitmovin/player/api/event/PlayerEvent$CastStopped;)V", 0);
            }

            @Override
            public Unit invoke(PlayerEvent.CastStopped castStopped) {
                ((CastActiveSourceManager) receiver).onCastStopped(castStopped);
                return Unit.INSTANCE;
            }
        }
        // A CastStopped event resets the active source; destroy later removes this registration.
        eventEmitter.on(Reflection.getOrCreateKotlinClass(PlayerEvent.CastStopped.class), new OnCastStoppedReference(this));
    }

    private final void onCastStopped(PlayerEvent.CastStopped castStopped) {
        // Clearing to null notifies the playlist listener with the previous source and null.
        updateActiveSource(null);
    }

    private final void updateActiveSource(InternalSource internalSource) {
        this.activeSource$delegate.setValue(this, $$delegatedProperties[0], internalSource);
    }

    @Override
    public InternalSource getActiveSource() {
        return (InternalSource) this.activeSource$delegate.getValue(this, $$delegatedProperties[0]);
    }

    @Override
    public void setActiveSource(InternalSource internalSource) {
        updateActiveSource(internalSource);
    }

    @Override
    public void destroy() {
        final class OnCastStoppedRemovalReference extends TypedFunctionReference<PlayerEvent.CastStopped> {
            OnCastStoppedRemovalReference(CastActiveSourceManager manager) {
                super(1, manager, CastActiveSourceManager.class, "onCastStopped", "onCastStopped(Lcom/bitmovin/player/api/event/PlayerEvent$CastStopped;)V", 0);
            }

            @Override
            public Unit invoke(PlayerEvent.CastStopped castStopped) {
                ((CastActiveSourceManager) receiver).onCastStopped(castStopped);
                return Unit.INSTANCE;
            }
        }
        // A fresh reference with the same receiver, name and signature equals the one registered
        // in the constructor, which is what lets off find and remove it.
        this.eventEmitter.off(new OnCastStoppedRemovalReference(this));
    }
}
