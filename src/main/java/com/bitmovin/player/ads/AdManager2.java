package com.bitmovin.player.ads;

import android.os.Handler;

import com.bitmovin.player.VideoAdCallbackPlayer;
import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.core.PlaybackService;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;

import org.jetbrains.annotations.Nullable;

import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import kotlin.Unit;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function1;

/**
 * Plays scheduled ad items one after another on a separate ad player and pauses the content while an ad is playing.
 */
public final class AdManager2 implements AdController {

    private final VideoAdCallbackPlayer adPlayer;
    private final Handler handler;
    private final LatencyProvider timeService;
    private final PlaybackService playbackService;
    private final ProgressiveAdTracker eventSender;
    private final TypedEventEmitter<Event, PrivateEvent> eventEmitter;
    private final Queue<ScheduledAdItem> pendingItems;

    @Nullable
    private ScheduledAdItem currentItem;

    /**
     * See {@link #onScheduledAdItemReady(ScheduledAdItem)}
     */
    private final AdLoadListener itemListener;

    public AdManager2(VideoAdCallbackPlayer adPlayer,
                      Handler mainHandler,
                      LatencyProvider timeService,
                      PlaybackService playbackService,
                      ProgressiveAdTracker eventSender,
                      TypedEventEmitter<Event, PrivateEvent> eventEmitter) {
        this.adPlayer = adPlayer;
        this.handler = mainHandler;
        this.timeService = timeService;
        this.playbackService = playbackService;
        this.eventSender = eventSender;
        this.eventEmitter = eventEmitter;

        // FIFO queue: items are played in the order they were enqueued, one at a time through
        // currentItem.
        pendingItems = new LinkedBlockingQueue<>();

        // The listener field is assigned by its initializer before this constructor body runs,
        // even though it is declared further down, so a non-null listener is registered here.
        eventEmitter.on(JvmClassMappingKt.getKotlinClass(PlayerEvent.CastWaitingForDevice.class),
                castWaitingForDeviceListener);

        // The reported state is ignored; onAdItemStateChanged reads the state from the item
        // itself.
        itemListener = (scheduledAdItem, state) -> onScheduledAdItemReady(scheduledAdItem);
    }

    /**
     * Registered on the event emitter for the whole lifetime of this manager, removed in {@link #release()}.
     */
    private final Function1<PlayerEvent.CastWaitingForDevice, Unit> castWaitingForDeviceListener = event -> {
        onCastWaitingForDevice(event);
        return Unit.INSTANCE;
    };

    /**
     * Registered on the ad player in {@link #startAd(VideoAdCallbackPlayer, AdManager2, ScheduledAdItem)} and
     * removed once the ad source has been loaded.
     */
    private final Function1<SourceEvent.Loaded, Unit> sourceLoadListener = load -> {
        onSourceLoad(load);
        return Unit.INSTANCE;
    };

    /**
     * Registered on the ad player in {@link #startAd(VideoAdCallbackPlayer, AdManager2, ScheduledAdItem)} to finish
     * the ad once the ad player has finished playback.
     */
    private final Function1<PlayerEvent.PlaybackFinished, Unit> playbackFinishedListener = playbackFinished -> {
        onPlaybackFinished(playbackFinished);
        return Unit.INSTANCE;
    };

    /**
     * Gives {@link AdBreakImpl} access to the time service of the given manager.
     */
    public static LatencyProvider getTimeService(AdManager2 adManager) {
        return adManager.timeService;
    }

    private void onCastWaitingForDevice(final PlayerEvent.CastWaitingForDevice event) {
        if (!isAd()) { return; }

        // The ad is paused and finished without playing the next item or resuming content, so
        // pending items stay queued.
        AdPlayerUtilsKt.schedulePauseAd(adPlayer, handler);

        finishAd(/* playNext = */ false);
    }

    /**
     * Registers the listeners for the ad on the ad player and loads the current ad tag.
     *
     * See {@link #postStartAd(VideoAdCallbackPlayer, ScheduledAdItem)}
     */
    private static void startAd(VideoAdCallbackPlayer adPlayer,
                                AdManager2 adManager,
                                ScheduledAdItem adItem) {
        // Listeners are registered before the ad tag is loaded, so the load and finish events of
        // this ad reach the manager.
        // A waterfall retry of the same item starts here again; the listeners of the failed
        // attempt are removed first, so each is registered once.
        adPlayer.off(adManager.sourceLoadListener);
        adPlayer.off(adManager.playbackFinishedListener);
        adPlayer.off(adItem.getPlaybackErrorListener());
        adPlayer.off(adItem.getSourceErrorListener());
        Function1<SourceEvent.Loaded, Unit> sourceLoadListener = adManager.sourceLoadListener;
        adPlayer.on(JvmClassMappingKt.getKotlinClass(SourceEvent.Loaded.class), sourceLoadListener);
        Function1<PlayerEvent.PlaybackFinished, Unit> playbackFinishedListener = adManager.playbackFinishedListener;
        adPlayer.on(JvmClassMappingKt.getKotlinClass(PlayerEvent.PlaybackFinished.class), playbackFinishedListener);

        adPlayer.on(PlayerEvent.Error.class, adItem.getPlaybackErrorListener());
        adPlayer.on(SourceEvent.Error.class, adItem.getSourceErrorListener());
        adPlayer.loadUrl(AdPlayerUtilsKt.currentAdTag(adItem));
    }

    /**
     * Starts the ad on the main handler.
     *
     * @param adPlayer the ad player to play on
     * @param scheduledAdItem the ad item to play
     */
    private void postStartAd(final VideoAdCallbackPlayer adPlayer, final ScheduledAdItem scheduledAdItem) {
        // startAd uses the ad player, so it always runs through the main handler rather than on
        // the caller's thread.
        handler.post(() -> startAd(adPlayer, this, scheduledAdItem));
    }

    private void onPlaybackFinished(PlayerEvent.PlaybackFinished playbackFinished) {
        if (!isAd()) { return; }

        finishAd(/* playNext = */ true);
    }

    private void onScheduledAdItemReady(ScheduledAdItem scheduledAdItem) {
        onAdItemStateChanged(scheduledAdItem);
    }

    private void onSourceLoad(SourceEvent.Loaded load) {
        resetOnSourceLoad();
    }

    /**
     * Finishes the current ad and, if requested, continues with the next pending ad or the content.
     */
    private void finishAd(boolean playNext) {
        if (currentItem == null) { return; }

        ScheduledAdItem scheduledAdItem = currentItem;

        // note: remove listeners which are set in #startAd
        adPlayer.off(scheduledAdItem.getPlaybackErrorListener());
        adPlayer.off(scheduledAdItem.getSourceErrorListener());
        adPlayer.off(playbackFinishedListener);

        // Runs while the item still holds its ad and ad break, which releaseCurrentAd clears.
        AdPlayerUtilsKt.skipReplacedContent(scheduledAdItem, timeService, playbackService);

        eventSender.finishProgressiveAd(scheduledAdItem);

        // Must come before playNextAd, which does nothing while currentItem is set.
        releaseCurrentAd();

        if (playNext) {
            playNextAd();

            // resume content playback if there is no more ad to play after this one.
            if (currentItem == null) {
                AdPlayerUtilsKt.scheduleResumeContent(playbackService, handler);
            }
        }
    }

    private void releaseCurrentAd() {
        if (currentItem != null) {
            ScheduledAdItem scheduledAdItem = currentItem;
            // Stops later state changes of the released item from reaching this manager.
            scheduledAdItem.removeStateListener(itemListener);

            adPlayer.off(scheduledAdItem.getPlaybackErrorListener());
            adPlayer.off(scheduledAdItem.getSourceErrorListener());
            scheduledAdItem.clearPlaybackErrorListeners();

            // Reads currentItem, so it has to run before currentItem is set to null.
            clearAdItemRefs();

            currentItem = null;
        }
    }

    private void enqueue(final ScheduledAdItem scheduledAdItem) {
        pendingItems.add(scheduledAdItem);
    }

    /**
     * Create the ad and its ad break and attach them to the {@link #currentItem}, if there is one.
     */
    private void createAdBreak() {
        ScheduledAdItem scheduledAdItem = currentItem;
        if (scheduledAdItem == null) { return; }

        // generate id for the ad
        String adId = UUID.randomUUID().toString();

        // Read after the ad source has loaded, so this is the duration of the loaded ad.
        double scheduletime = adPlayer.getDuration();

        String adTag = AdPlayerUtilsKt.currentAdTag(scheduledAdItem);
        DefaultLinearAd ad = new DefaultLinearAd(0, 0, scheduletime, false, adId, null, adTag, null, null);

        // AdBreakImpl builds its ad list from getAd(), so the ad has to be set before the ad break
        // is created.
        scheduledAdItem.setAd(ad);
        scheduledAdItem.setAdBreak(new AdBreakImpl(adId, scheduledAdItem, this));
    }

    /**
     * Reacts to a state change of the given ad item.
     */
    private void onAdItemStateChanged(ScheduledAdItem scheduledAdItem) {
        AdItemState state = scheduledAdItem.getState();
        if (state == null) { return; }

        switch (state) {
            case LOADED:
                // Content is paused before the ad is started.
                AdPlayerUtilsKt.schedulePauseContent(playbackService, handler);

                postStartAd(adPlayer, scheduledAdItem);

                break;

            case ERROR: {
                // A failed current item is dropped and the queue moves on to the next one.
                releaseCurrentAd();

                playNextAd();

                // resume content playback if no more ads are scheduled.
                if (currentItem == null) {
                    AdPlayerUtilsKt.scheduleResumeContent(playbackService, handler);
                }

                break;
            }
            case NOT_LOADED:
                break;

            case LOADING:
                break;
        }
    }

    /**
     * Poll for the next {@link ScheduledAdItem} on {@link #pendingItems}, unless there is a current one.
     *
     * @see #releaseCurrentAd()
     */
    private void playNextAd() {
        if (currentItem != null) {
            return;
        }

        // poll returns null on an empty queue, which leaves currentItem null.
        ScheduledAdItem scheduledAdItem = pendingItems.poll();
        if (scheduledAdItem == null) {
            return;
        }

        AdItemState state = scheduledAdItem.getState();
        if (state != null) {
            switch (state) {
                case NOT_LOADED:
                case LOADING:
                    // Not ready yet: the state listener starts the ad once the item reports
                    // LOADED.
                    scheduledAdItem.addStateListener(itemListener);
                    break;

                case LOADED:
                    // The listener is added here as well, so a later ERROR of this item still
                    // reaches onAdItemStateChanged.
                    scheduledAdItem.addStateListener(itemListener);
                    AdPlayerUtilsKt.schedulePauseContent(playbackService, handler);

                    postStartAd(adPlayer, scheduledAdItem);

                    break;

                case ERROR: {
                    // Failed items are skipped recursively, so the recursion depth is bounded by
                    // the number of pending items.
                    scheduledAdItem.removeStateListener(itemListener);

                    playNextAd();

                    // the failed item does not become the current one
                    return;
                }
            }
        }

        // The item becomes current even while it is still loading, or when its state is null, so
        // later items wait behind it.
        currentItem = scheduledAdItem;
    }

    /**
     * Called once the ad source has been loaded: creates the ad break, resumes the ad player and reports the ad.
     */
    private void resetOnSourceLoad() {
        // Creating the ad first makes isAd() true before the ad resumes and before sendAdStarted.
        createAdBreak();

        // One-shot: startAd registers this listener again for each ad.
        adPlayer.off(sourceLoadListener);

        AdPlayerUtilsKt.scheduleResumeAd(adPlayer, handler);

        ScheduledAdItem item = currentItem;

        if (item != null) {
            eventSender.startAdItem(item);
        }
    }

    private void clearAdItemRefs() {
        ScheduledAdItem scheduledAdItem = currentItem;
        if (scheduledAdItem != null) {
            scheduledAdItem.setAd(null);
            scheduledAdItem.setAdBreak(null);
        }
    }

    /**
     * Skips the current ad and continues with the next one or the content.
     *
     * @see AdController#skipAd()
     */
    @Override
    public void skipAd() {
        if (!isAd()) { return; }

        AdPlayerUtilsKt.schedulePauseAd(adPlayer, handler);
        finishAd(/* playNext = */ true);
    }

    /**
     * Schedules the given ad item, unless it is {@code null} or has failed.
     */
    @Override
    public void playAd(final ScheduledAdItem o) {
        // Failed items are dropped on entry. playNextAd starts the item right away only when
        // nothing is current.
        if (o == null || o.getState() == AdItemState.ERROR) { return; }
        enqueue(o);
        playNextAd();
    }

    /**
     * @return {@code true} if an ad is currently playing
     */
    @Override
    public boolean isAd() {
        // True only from the source load of the current ad until it is released; an item that is
        // still loading does not count.
        return (currentItem == null ? null : currentItem.getAd()) != null;
    }

    /**
     * {@link AdManager2} currently pauses only on a current ad.
     */
    @Override
    public void pause() {
        if (!isAd()) { return; }

        AdPlayerUtilsKt.schedulePauseAd(adPlayer, handler);
    }

    /**
     * {@link AdManager2} currently resumes only on a current ad.
     */
    @Override
    public void play() {
        if (!isAd()) { return; }

        AdPlayerUtilsKt.scheduleResumeAd(adPlayer, handler);
    }

    /**
     * Removes the listener from the event emitter.
     */
    @Override
    public void release() {
        // Only the cast listener is removed here. The ad player listeners are removed per ad in
        // finishAd and resetOnSourceLoad.
        eventEmitter.off(castWaitingForDeviceListener);
    }
}
