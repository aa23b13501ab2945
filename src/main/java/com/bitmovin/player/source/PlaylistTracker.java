/*
 * Emits a playlist transition event whenever playback moves from one source to a different one.
 * Two paths feed it: media item transitions from the wrapped ExoPlayer, heard through a listener
 * attached only between start and stop, and direct onSourceChanged calls. Both paths read the new
 * source from the active source provider and share the last seen source in currentSource.
 * emitPlaylistTransition compares against that value, so a move to the same source emits nothing.
 */
package com.bitmovin.player.source;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.source.Source;
import com.bitmovin.player.core.AbstractStartable;
import com.bitmovin.player.core.ActiveSourceProvider;
import com.bitmovin.player.core.InternalSource;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;

import kotlin.jvm.internal.Intrinsics;

public final class PlaylistTracker extends AbstractStartable implements PlaylistListener {
    private final Player.EventListener playerListener;
    private final ExoPlayerWrapper player;
    private final TypedEventEmitter<Event, PrivateEvent> eventEmitter;
    private final ActiveSourceProvider sourceProvider;
    /**
     * Last source seen by either path. It is null before the first media item transition and after
     * a transition to no media item. Both the ExoPlayer callback and onSourceChanged read and
     * write it.
     */
    private Source currentSource;
    
    public PlaylistTracker(final ExoPlayerWrapper exoPlayer, final TypedEventEmitter<Event, PrivateEvent> eventEmitter, final ActiveSourceProvider activeSourceProvider) {
        super();
        Intrinsics.checkNotNullParameter(exoPlayer, "exoPlayer");
        Intrinsics.checkNotNullParameter(eventEmitter, "eventEmitter");
        Intrinsics.checkNotNullParameter(activeSourceProvider, "activeSourceProvider");
        this.player = exoPlayer;
        this.eventEmitter = eventEmitter;
        this.sourceProvider = activeSourceProvider;
        // Only onMediaItemTransition has behaviour of its own; the other overrides forward to the
        // interface defaults or do nothing.
        this.playerListener = new Player.EventListener() {
            public void onExperimentalOffloadSchedulingEnabledChanged(final boolean enabled) {
            }
            
            @Override
            public void onIsLoadingChanged(final boolean isLoading) {
                Player.EventListener.super.onIsLoadingChanged(isLoading);
            }
            
            @Override
            public void onIsPlayingChanged(final boolean isPlaying) {
                Player.EventListener.super.onIsPlayingChanged(isPlaying);
            }
            
            @Override
            @Deprecated
            public void onLoadingChanged(final boolean isLoading) {
                Player.EventListener.super.onLoadingChanged(isLoading);
            }
            
            @Override
            public void onMediaItemTransition(final MediaItem mediaItem, final int reason) {
                InternalSource source;
                // A transition to no media item clears currentSource without emitting, so the next
                // transition has no previous source and also emits nothing.
                if (mediaItem == null) {
                    source = null;
                }
                else {
                    // The new source comes from the active source provider, not from the media
                    // item passed in.
                    source = sourceProvider.getSource();
                    final Source previousSource = currentSource;
                    // The first transition only records the source, since there is nothing to move
                    // from: null then A stores A silently, and a later move to B emits A to B.
                    if (previousSource != null) {
                        emitPlaylistTransition(previousSource, source);
                    }
                }
                currentSource = source;
            }
            
            @Override
            public void onPlayWhenReadyChanged(final boolean playWhenReady, final int reason) {
                Player.EventListener.super.onPlayWhenReadyChanged(playWhenReady, reason);
            }
            
            @Override
            public void onPlaybackParametersChanged(final PlaybackParameters playbackParameters) {
                Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
            }
            
            @Override
            public void onPlaybackStateChanged(final int state) {
                Player.EventListener.super.onPlaybackStateChanged(state);
            }
            
            @Override
            public void onPlaybackSuppressionReasonChanged(final int reason) {
                Player.EventListener.super.onPlaybackSuppressionReasonChanged(reason);
            }
            
            @Override
            public void onPlayerError(final ExoPlaybackException error) {
                Player.EventListener.super.onPlayerError(error);
            }
            
            @Override
            @Deprecated
            public void onPlayerStateChanged(final boolean playWhenReady, final int state) {
                Player.EventListener.super.onPlayerStateChanged(playWhenReady, state);
            }
            
            @Override
            public void onPositionDiscontinuity(final int reason) {
                Player.EventListener.super.onPositionDiscontinuity(reason);
            }
            
            public void onRepeatModeChanged(final int repeatMode) {
                Player.EventListener.super.onRepeatModeChanged(repeatMode);
            }
            
            @Override
            @Deprecated
            public void onSeekProcessed() {
                Player.EventListener.super.onSeekProcessed();
            }
            
            public void onShuffleModeEnabledChanged(final boolean enabled) {
                Player.EventListener.super.onShuffleModeEnabledChanged(enabled);
            }
            
            @Override
            public void onTimelineChanged(final Timeline timeline, final int reason) {
                Player.EventListener.super.onTimelineChanged(timeline, reason);
            }
            
            @Override
            @Deprecated
            public void onTimelineChanged(final Timeline timeline, final Object manifest, final int reason) {
                Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
            }
            
            @Override
            public void onTracksChanged(final TrackGroupArray trackGroups, final TrackSelectionArray trackSelections) {
                Player.EventListener.super.onTracksChanged(trackGroups, trackSelections);
            }
        };
    }
    
    /**
     * Emits nothing when both sides are equal, with Intrinsics.areEqual also treating two nulls as
     * equal, so a transition from A to A produces no event.
     */
    private final void emitPlaylistTransition(final Source from, final Source to) {
        if (Intrinsics.areEqual(from, to)) {
            return;
        }
        this.eventEmitter.emit(new PlayerEvent.PlaylistTransition(from, to));
    }
    
    @Override
    public void onSourceChanged(final Source oldSource, final Source newSource) {
        final Source currentSource = this.currentSource;
        Source from;
        // Prefers the tracked source over the caller's oldSource, so the event starts from what
        // this tracker last saw; oldSource is only the fallback.
        if (currentSource != null) {
            from = currentSource;
        }
        else {
            if (oldSource == null) {
                // With neither a tracked nor a given old source there is nothing to move from, and
                // currentSource stays null.
                return;
            }
            from = oldSource;
        }
        // The provider is read once for the event and again for the stored value; the stored one
        // becomes the starting source of the next transition.
        this.emitPlaylistTransition(from, this.sourceProvider.getSource());
        this.currentSource = this.sourceProvider.getSource();
    }
    
    @Override
    public void start() {
        super.start();
        // Listening begins only after the base start runs, and stop removes the listener before
        // the base stop, so media item transitions are tracked only while started.
        this.player.addListener(this.playerListener);
    }
    
    @Override
    public void stop() {
        this.player.removeListener(this.playerListener);
        super.stop();
    }
}
