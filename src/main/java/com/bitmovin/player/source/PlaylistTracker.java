package com.bitmovin.player.source;

import c.b.b.b.a1;
import c.b.b.b.a2.y0;
import c.b.b.b.b1;
import c.b.b.b.c2.k;
import c.b.b.b.i0;
import c.b.b.b.n1;
import c.b.b.b.q0;
import c.b.b.b.z0;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.source.Source;
import com.bitmovin.player.core.AbstractStartable;
import com.bitmovin.player.core.ActiveSourceProvider;
import com.bitmovin.player.core.InternalSource;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;

import e.y.d.m;

/**
 * Emits PlaylistTransition when the active source changes, either through the player's media item
 * transitions or through onSourceChanged. It listens to the player only between start and stop.
 */
public final class PlaylistTracker extends AbstractStartable implements PlaylistListener {
    private final b1.a playerListener;
    private final ExoPlayerWrapper player;
    private final TypedEventEmitter<Event, PrivateEvent> eventEmitter;
    private final ActiveSourceProvider sourceProvider;
    /**
     * Last source seen as active, used as the "from" side of the next transition. It is null
     * before the first media item and after a transition to no media item.
     */
    private Source currentSource;
    
    public PlaylistTracker(final ExoPlayerWrapper exoPlayer, final TypedEventEmitter<Event, PrivateEvent> eventEmitter, final ActiveSourceProvider activeSourceProvider) {
        super();
        m.e(exoPlayer, "exoPlayer");
        m.e(eventEmitter, "eventEmitter");
        m.e(activeSourceProvider, "activeSourceProvider");
        this.player = exoPlayer;
        this.eventEmitter = eventEmitter;
        this.sourceProvider = activeSourceProvider;
        // Every callback except onMediaItemTransition only forwards to a1's defaults.
        this.playerListener = new b1.a() {
            @Override
            public void onExperimentalOffloadSchedulingEnabledChanged(final boolean enabled) {
                a1.a(this, enabled);
            }
            
            @Override
            public void onIsLoadingChanged(final boolean isLoading) {
                a1.b(this, isLoading);
            }
            
            @Override
            public void onIsPlayingChanged(final boolean isPlaying) {
                a1.c(this, isPlaying);
            }
            
            @Override
            @Deprecated
            public void onLoadingChanged(final boolean isLoading) {
                a1.d(this, isLoading);
            }
            
            // A null media item clears currentSource and emits nothing, so the transition after it
            // is not reported either. The first transition only records the source, since there is
            // no previous one to report.
            @Override
            public void onMediaItemTransition(final q0 mediaItem, final int reason) {
                InternalSource source;
                if (mediaItem == null) {
                    source = null;
                }
                else {
                    // The new source is read from the provider, not derived from mediaItem.
                    source = sourceProvider.getSource();
                    final Source previousSource = currentSource;
                    if (previousSource != null) {
                        // emitPlaylistTransition returns without emitting if its check on the two
                        // sources matches.
                        emitPlaylistTransition(previousSource, source);
                    }
                }
                currentSource = source;
            }
            
            @Override
            public void onPlayWhenReadyChanged(final boolean playWhenReady, final int reason) {
                a1.f(this, playWhenReady, reason);
            }
            
            @Override
            public void onPlaybackParametersChanged(final z0 playbackParameters) {
                a1.g(this, playbackParameters);
            }
            
            @Override
            public void onPlaybackStateChanged(final int state) {
                a1.h(this, state);
            }
            
            @Override
            public void onPlaybackSuppressionReasonChanged(final int reason) {
                a1.i(this, reason);
            }
            
            @Override
            public void onPlayerError(final i0 error) {
                a1.j(this, error);
            }
            
            @Override
            @Deprecated
            public void onPlayerStateChanged(final boolean playWhenReady, final int state) {
                a1.k(this, playWhenReady, state);
            }
            
            @Override
            public void onPositionDiscontinuity(final int reason) {
                a1.l(this, reason);
            }
            
            public void onRepeatModeChanged(final int repeatMode) {
                a1.m(this, repeatMode);
            }
            
            @Override
            @Deprecated
            public void onSeekProcessed() {
                a1.n(this);
            }
            
            public void onShuffleModeEnabledChanged(final boolean enabled) {
                a1.o(this, enabled);
            }
            
            @Override
            public void onTimelineChanged(final n1 timeline, final int reason) {
                a1.p(this, timeline, reason);
            }
            
            @Override
            @Deprecated
            public void onTimelineChanged(final n1 timeline, final Object manifest, final int reason) {
                a1.q(this, timeline, manifest, reason);
            }
            
            @Override
            public void onTracksChanged(final y0 trackGroups, final k trackSelections) {
                a1.r(this, trackGroups, trackSelections);
            }
        };
    }
    
    /**
     * Returns early, emitting nothing, when the m.b check on from and to passes.
     */
    private final void emitPlaylistTransition(final Source from, final Source to) {
        if (m.b(from, to)) {
            return;
        }
        this.eventEmitter.emit(new PlayerEvent.PlaylistTransition(from, to));
    }
    
    /**
     * The tracked source is preferred as "from", and oldSource is used only when nothing is
     * tracked. With neither, nothing is emitted and currentSource stays unchanged. newSource is
     * not read; the provider's active source is the "to" side.
     */
    @Override
    public void onSourceChanged(final Source oldSource, final Source newSource) {
        final Source currentSource = this.currentSource;
        Source from;
        if (currentSource != null) {
            from = currentSource;
        }
        else {
            if (oldSource == null) {
                return;
            }
            from = oldSource;
        }
        this.emitPlaylistTransition(from, this.sourceProvider.getSource());
        // The provider is queried a second time, so currentSource takes whatever it returns now.
        this.currentSource = this.sourceProvider.getSource();
    }
    
    @Override
    public void start() {
        super.start();
        // The listener is added only after super.start, and stop removes it before super.stop,
        // mirroring this order.
        this.player.addListener(this.playerListener);
    }
    
    @Override
    public void stop() {
        this.player.removeListener(this.playerListener);
        super.stop();
    }
}
