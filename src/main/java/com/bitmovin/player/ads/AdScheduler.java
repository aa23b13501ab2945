/*
 * Keeps a list of scheduled ad items sorted by the comparator and, on player events, asks the
 * loader to load the items that are due and hands the items due for playback to the ad controller.
 * The constructor registers five event handlers that feed TimeChanged, Play, RenderFirstFrame,
 * PlaybackFinished and PlaylistTransition into the dispatch methods. Items enter through enqueue,
 * which sorts the list and emits AdScheduled. An item leaves when its state becomes ERROR, when it
 * is handed off for playback, or when the list is cleared. release unregisters the handlers and
 * clears the list, so it belongs last in the scheduler's life.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.core.PlaybackService;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

public final class AdScheduler implements AdQueue {
    private final TypedEventEmitter<Event, PrivateEvent> eventDispatcher;
    private final LatencyProvider timeService;
    private final PlaybackService playbackService;
    private final AdLoader adLoader;
    private final AdController adPlayer;
    /**
     * Shared between the event handlers and the item state listener, so it is wrapped as a
     * synchronized list; iteration still needs its own lock, as in playDueAds.
     */
    private final List<ScheduledAdItem> scheduledAds;
    /**
     * Holds the schedule time used to order items; it is set from the duration and re-sorted
     * whenever a different non-zero duration arrives.
     */
    private final AdItemTimeComparator comparator;
    /**
     * A single shared instance, so removeStateListener can detach exactly the listener that
     * addScheduledAd attached.
     */
    private final AdLoadListener itemListener;
    /**
     * Counts every ad ever scheduled, giving ids 1, 2, 3 and so on; clearing the list does not
     * reset it.
     */
    private int scheduledAdCount;

    public AdScheduler(
            final TypedEventEmitter<Event, PrivateEvent> eventEmitter,
            final LatencyProvider timeService,
            final PlaybackService playbackService,
            final AdLoader adLoader,
            final AdController adPlayer
    ) {
        this.eventDispatcher = eventEmitter;
        this.timeService = timeService;
        this.playbackService = playbackService;
        this.adLoader = adLoader;
        this.adPlayer = adPlayer;

        scheduledAds = Collections.synchronizedList(new ArrayList<>());
        // The duration here may still be 0 if no source is loaded yet; updateDuration corrects it
        // on the first event that reports a non-zero duration.
        comparator = new AdItemTimeComparator(timeService.getDuration());
        // Only the ERROR state drops an item from the queue; any other state leaves it waiting for
        // playDueAds.
        itemListener = (scheduledAdItem, state) -> {
            if (state == AdItemState.ERROR) {
                removeScheduledAd(scheduledAdItem);
            }
        };

        // Each handler is keyed by the Kotlin class of its event type, as the emitter's on method
        // takes a KClass.
        eventEmitter.on(Reflection.getOrCreateKotlinClass(PlayerEvent.TimeChanged.class), new TimeChangedHandler(this));
        eventEmitter.on(Reflection.getOrCreateKotlinClass(PlayerEvent.PlaybackFinished.class), new PlaybackFinishedHandler(this));
        eventEmitter.on(Reflection.getOrCreateKotlinClass(PlayerEvent.Play.class), new PlayHandler(this));
        eventEmitter.on(Reflection.getOrCreateKotlinClass(PlayerEvent.RenderFirstFrame.class), new RenderFirstFrameHandler(this));
        eventEmitter.on(Reflection.getOrCreateKotlinClass(PlayerEvent.PlaylistTransition.class), new PlaylistTransitionHandler(this));
    }

    /**
     * Compares the doubles exactly, so any change re-sorts. For example, with the comparator at 0
     * and a reported duration of 300, applyDuration(300) runs once, and later events with 300 skip
     * it.
     */
    private void updateDuration(final double newDuration) {
        final boolean durationHasNotChanged = comparator.getScheduleTime() == newDuration;
        if (!durationHasNotChanged) {
            applyDuration(newDuration);
        }
    }

    private void loadDueAds(final double currentTime, final double schedulingRange) {
        // A copy is walked, because a loader that fails at once drops the item from the queue.
        for (final ScheduledAdItem scheduledAdItem : new ArrayList<>(scheduledAds)) {
            // Items already loading, loaded or failed are skipped, so an item is passed to the
            // loader at most once while it stays in NOT_LOADED.
            if (scheduledAdItem.getState() != AdItemState.NOT_LOADED) continue;

            if (AdScheduling.isDueForLoading(scheduledAdItem, currentTime, schedulingRange)) {
                adLoader.loadAd(scheduledAdItem);
            }
        }
    }

    /**
     * Loading runs before playback, so an item due in the same call can reach the loader before
     * playDueAds checks whether it is due to play.
     */
    private void dispatchPlay(final PlayerEvent.Play play) {
        final double currentTime = play.getTime();
        final double schedulingRange = timeService.getDuration();
        // A duration of 0 means no range to schedule against, so the event is ignored and nothing
        // is sorted, loaded or played.
        final boolean isScheduleRangeAvailable = schedulingRange != 0;
        if (!isScheduleRangeAvailable) return;

        updateDuration(schedulingRange);
        loadDueAds(currentTime, schedulingRange);
        playDueAds(currentTime, schedulingRange);
    }

    /**
     * A playlist transition discards every queued ad for the previous item.
     */
    private void dispatchPlaylistTransition(final PlayerEvent.PlaylistTransition playlistTransition) {
        clearScheduledAds();
    }

    /**
     * RenderFirstFrame carries no time, so the current time is read from the time service instead.
     */
    private void dispatchRenderFirstFrame(final PlayerEvent.RenderFirstFrame renderFirstFrame) {
        final double currentTime = timeService.getCurrentTime();
        final double schedulingRange = timeService.getDuration();
        final boolean isScheduleRangeAvailable = schedulingRange != 0;
        if (!isScheduleRangeAvailable) return;
        updateDuration(schedulingRange);

        loadDueAds(currentTime, schedulingRange);

        // Ads are loaded even while paused, but only handed to the ad controller once playback is
        // running.
        final boolean isPlaying = playbackService.isPlaying();
        if (isPlaying) {
            playDueAds(currentTime, schedulingRange);
        }
    }

    private void dispatchTimeChanged(final PlayerEvent.TimeChanged timeChanged) {
        final double currentTime = timeChanged.getTime();
        final double schedulingRange = timeService.getDuration();
        final boolean isScheduleRangeAvailable = schedulingRange != 0;
        if (!isScheduleRangeAvailable) return;

        updateDuration(schedulingRange);
        loadDueAds(currentTime, schedulingRange);
        playDueAds(currentTime, schedulingRange);
    }

    /**
     * No zero-duration guard and no re-sort here. The duration is passed as both the time and the
     * range, so with a duration of 120 both checks see playback as standing at 120, the end of the
     * content.
     */
    private void dispatchPlaybackFinished(final PlayerEvent.PlaybackFinished playbackFinished) {
        final double duration = timeService.getDuration();
        loadDueAds(duration, duration);
        playDueAds(duration, duration);
    }

    /**
     * Sets the new time first, because the sort that follows orders items by that time.
     */
    private void applyDuration(final double scheduleTime) {
        comparator.setScheduleTime(scheduleTime);
        Collections.sort(scheduledAds, comparator);
    }

    /**
     * The lock is held for the whole walk, because iterating a synchronized list is only guarded
     * when the caller locks it.
     */
    private void playDueAds(final double currentTime, final double schedulingRange) {
        synchronized (scheduledAds) {
            final Iterator<ScheduledAdItem> adsIterator = scheduledAds.iterator();
            while (adsIterator.hasNext()) {
                final ScheduledAdItem scheduledAdItem = adsIterator.next();
                // Null entries are passed over and stay in the list.
                final boolean isDue = scheduledAdItem != null
                        && AdScheduling.isDueForPlayback(scheduledAdItem, currentTime, schedulingRange);
                if (isDue) {
                    // The listener is detached before the item leaves the list, so later state
                    // changes during its playback do not reach removeScheduledAd.
                    scheduledAdItem.removeStateListener(itemListener);
                    adsIterator.remove();
                    // playAd runs while the list lock is held, so the controller receives each due
                    // item in sorted order within one walk.
                    adPlayer.playAd(scheduledAdItem);
                }
            }
        }
    }

    /**
     * Attaches the error listener before adding, so an item that fails right after being added is
     * still removed.
     */
    private void addScheduledAd(final ScheduledAdItem scheduledAdItem) {
        scheduledAdItem.addStateListener(itemListener);
        scheduledAds.add(scheduledAdItem);
        Collections.sort(scheduledAds, comparator);

        // The id is taken after the item is in the list and sorted, so AdScheduled is emitted only
        // for ads already queued.
        final int scheduledAdId = ++scheduledAdCount;
        eventDispatcher.emit(new PlayerEvent.AdScheduled(scheduledAdId));
    }

    /**
     * Called from the item listener when a load fails; remove does nothing if the item is no
     * longer queued.
     */
    private void removeScheduledAd(final ScheduledAdItem scheduledAdItem) {
        scheduledAdItem.removeStateListener(itemListener);
        scheduledAds.remove(scheduledAdItem);
    }

    /**
     * Drops every queued item at once, both on a playlist transition and on release.
     */
    public void clearScheduledAds() {
        scheduledAds.clear();
    }

    @Override
    public void enqueue(final ScheduledAdItem scheduledAdItem) {
        this.addScheduledAd(scheduledAdItem);
    }

    /**
     * After this the scheduler no longer reacts to player events and holds no ads; enqueue would
     * still add items.
     */
    @Override
    public void release() {
        // Function references compare equal by receiver, name and signature,
        // so these new instances remove the handlers registered in the constructor.
        eventDispatcher.off(new TimeChangedRemover(this));
        eventDispatcher.off(new PlaybackFinishedRemover(this));
        eventDispatcher.off(new PlayRemover(this));
        eventDispatcher.off(new RenderFirstFrameRemover(this));
        eventDispatcher.off(new PlaylistTransitionRemover(this));
        // Clearing comes after the handlers are removed, so no event can start loading or playing
        // an item from a list being emptied.
        clearScheduledAds();
    }

    /**
     * Function reference with arity 1 bound to the scheduler as receiver; the name and signature
     * passed to the super constructor are what the emitter matches on when handlers are removed.
     */
    private static final class TimeChangedHandler extends FunctionReferenceImpl
            implements Function1<PlayerEvent.TimeChanged, Unit> {
        TimeChangedHandler(final AdScheduler scheduler) {
            super(1, scheduler, AdScheduler.class, "onTimeChanged",
                    "onTimeChanged(Lcom/bitmovin/player/api/event/PlayerEvent$TimeChanged;)V", 0);
        }

        /**
         * The emitter calls this for each TimeChanged event; Unit.INSTANCE is returned because
         * Function1 needs a value.
         */
        @Override
        public Unit invoke(final PlayerEvent.TimeChanged timeChanged) {
            ((AdScheduler) receiver).dispatchTimeChanged(timeChanged);
            return Unit.INSTANCE;
        }
    }

    /**
     * Bound reference that routes PlaybackFinished events to dispatchPlaybackFinished.
     */
    private static final class PlaybackFinishedHandler extends FunctionReferenceImpl
            implements Function1<PlayerEvent.PlaybackFinished, Unit> {
        PlaybackFinishedHandler(final AdScheduler scheduler) {
            super(1, scheduler, AdScheduler.class, "onPlaybackFinished",
                    "onPlaybackFinished(Lcom/bitmovin/player/api/event/PlayerEvent$PlaybackFinished;)V", 0);
        }

        @Override
        public Unit invoke(final PlayerEvent.PlaybackFinished playbackFinished) {
            ((AdScheduler) receiver).dispatchPlaybackFinished(playbackFinished);
            return Unit.INSTANCE;
        }
    }

    /**
     * Bound reference that routes Play events to dispatchPlay.
     */
    private static final class PlayHandler extends FunctionReferenceImpl
            implements Function1<PlayerEvent.Play, Unit> {
        PlayHandler(final AdScheduler scheduler) {
            super(1, scheduler, AdScheduler.class, "onPlay",
                    "onPlay(Lcom/bitmovin/player/api/event/PlayerEvent$Play;)V", 0);
        }

        @Override
        public Unit invoke(final PlayerEvent.Play play) {
            ((AdScheduler) receiver).dispatchPlay(play);
            return Unit.INSTANCE;
        }
    }

    /**
     * Bound reference that routes RenderFirstFrame events to dispatchRenderFirstFrame.
     */
    private static final class RenderFirstFrameHandler extends FunctionReferenceImpl
            implements Function1<PlayerEvent.RenderFirstFrame, Unit> {
        RenderFirstFrameHandler(final AdScheduler scheduler) {
            super(1, scheduler, AdScheduler.class, "onRenderFirstFrame",
                    "onRenderFirstFrame(Lcom/bitmovin/player/api/event/PlayerEvent$RenderFirstFrame;)V", 0);
        }

        @Override
        public Unit invoke(final PlayerEvent.RenderFirstFrame renderFirstFrame) {
            ((AdScheduler) receiver).dispatchRenderFirstFrame(renderFirstFrame);
            return Unit.INSTANCE;
        }
    }

    /**
     * Bound reference that routes PlaylistTransition events to dispatchPlaylistTransition.
     */
    private static final class PlaylistTransitionHandler extends FunctionReferenceImpl
            implements Function1<PlayerEvent.PlaylistTransition, Unit> {
        PlaylistTransitionHandler(final AdScheduler scheduler) {
            super(1, scheduler, AdScheduler.class, "onPlaylistTransition",
                    "onPlaylistTransition(Lcom/bitmovin/player/api/event/PlayerEvent$PlaylistTransition;)V", 0);
        }

        @Override
        public Unit invoke(final PlayerEvent.PlaylistTransition playlistTransition) {
            ((AdScheduler) receiver).dispatchPlaylistTransition(playlistTransition);
            return Unit.INSTANCE;
        }
    }

    /**
     * Takes the same receiver, arity, name and signature as TimeChangedHandler, so release can
     * pass a fresh instance to off; its invoke runs the same dispatch.
     */
    private static final class TimeChangedRemover extends FunctionReferenceImpl
            implements Function1<PlayerEvent.TimeChanged, Unit> {
        TimeChangedRemover(final AdScheduler scheduler) {
            super(1, scheduler, AdScheduler.class, "onTimeChanged",
                    "onTimeChanged(Lcom/bitmovin/player/api/event/PlayerEvent$TimeChanged;)V", 0);
        }

        @Override
        public Unit invoke(final PlayerEvent.TimeChanged timeChanged) {
            ((AdScheduler) receiver).dispatchTimeChanged(timeChanged);
            return Unit.INSTANCE;
        }
    }

    /**
     * Mirrors PlaybackFinishedHandler argument for argument, for use with off in release.
     */
    private static final class PlaybackFinishedRemover extends FunctionReferenceImpl
            implements Function1<PlayerEvent.PlaybackFinished, Unit> {
        PlaybackFinishedRemover(final AdScheduler scheduler) {
            super(1, scheduler, AdScheduler.class, "onPlaybackFinished",
                    "onPlaybackFinished(Lcom/bitmovin/player/api/event/PlayerEvent$PlaybackFinished;)V", 0);
        }

        @Override
        public Unit invoke(final PlayerEvent.PlaybackFinished playbackFinished) {
            ((AdScheduler) receiver).dispatchPlaybackFinished(playbackFinished);
            return Unit.INSTANCE;
        }
    }

    /**
     * Mirrors PlayHandler argument for argument, for use with off in release.
     */
    private static final class PlayRemover extends FunctionReferenceImpl
            implements Function1<PlayerEvent.Play, Unit> {
        PlayRemover(final AdScheduler scheduler) {
            super(1, scheduler, AdScheduler.class, "onPlay",
                    "onPlay(Lcom/bitmovin/player/api/event/PlayerEvent$Play;)V", 0);
        }

        @Override
        public Unit invoke(final PlayerEvent.Play play) {
            ((AdScheduler) receiver).dispatchPlay(play);
            return Unit.INSTANCE;
        }
    }

    /**
     * Mirrors RenderFirstFrameHandler argument for argument, for use with off in release.
     */
    private static final class RenderFirstFrameRemover extends FunctionReferenceImpl
            implements Function1<PlayerEvent.RenderFirstFrame, Unit> {
        RenderFirstFrameRemover(final AdScheduler scheduler) {
            super(1, scheduler, AdScheduler.class, "onRenderFirstFrame",
                    "onRenderFirstFrame(Lcom/bitmovin/player/api/event/PlayerEvent$RenderFirstFrame;)V", 0);
        }

        @Override
        public Unit invoke(final PlayerEvent.RenderFirstFrame renderFirstFrame) {
            ((AdScheduler) receiver).dispatchRenderFirstFrame(renderFirstFrame);
            return Unit.INSTANCE;
        }
    }

    /**
     * Mirrors PlaylistTransitionHandler argument for argument, for use with off in release.
     */
    private static final class PlaylistTransitionRemover extends FunctionReferenceImpl
            implements Function1<PlayerEvent.PlaylistTransition, Unit> {
        PlaylistTransitionRemover(final AdScheduler scheduler) {
            super(1, scheduler, AdScheduler.class, "onPlaylistTransition",
                    "onPlaylistTransition(Lcom/bitmovin/player/api/event/PlayerEvent$PlaylistTransition;)V", 0);
        }

        @Override
        public Unit invoke(final PlayerEvent.PlaylistTransition playlistTransition) {
            ((AdScheduler) receiver).dispatchPlaylistTransition(playlistTransition);
            return Unit.INSTANCE;
        }
    }
}
