/*
 * Plays queued ad items one at a time through each item's AdsManager, and pauses or resumes
 * content playback around them. Items enter through playAd and wait in a queue until playNextAd
 * makes one the currentAdItem. Depending on its load state, the item then starts, waits on a state
 * listener, or is checked against its cue points. Ad events from each item go through onAdEvent,
 * which reports them via the event sender and ends breaks through endAdBreak, which then pulls the
 * next item. The flags midrollPending, contentPauseRequested, resumeAllowed and playbackFinished
 * decide whether content resumes after a break.
 */
package com.bitmovin.player.ads;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.advertising.Ad;
import com.bitmovin.player.api.advertising.AdConfig;
import com.bitmovin.player.api.advertising.AdItem;
import com.bitmovin.player.api.advertising.AdQuartile;
import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.EventEmitter;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.core.ActiveComponentKt;
import com.bitmovin.player.core.PlaybackService;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.util.media.MediaUtils;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsManager;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public final class AdManager implements AdController {
    private final TypedEventEmitter<Event, PrivateEvent> eventEmitter;
    private final LatencyProvider timeService;
    private final PlaybackService playbackService;
    private final AdEventSender eventSender;

    /**
     * Content pause and play calls and the ad start are all sent to the main looper through this
     * handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AdPlaybackCallback callback;
    /**
     * Items wait here in FIFO order, and isAd counts them as pending ads.
     */
    private final LinkedBlockingQueue<ScheduledAdItem> adItemQueue = new LinkedBlockingQueue<>();
    // null while no ad item is being handled
    private ScheduledAdItem currentAdItem;
    /**
     * Set by PlaybackFinished and cleared by Play; while it is set, resumeContent does nothing.
     */
    private boolean playbackFinished;

    /**
     * Set true on STARTED and RESUMED and false on PAUSED; toggleAdPause pauses the AdsManager
     * when it is true and resumes it when it is false.
     */
    private boolean adPaused;
    /**
     * Marks that a break start was reported, so endAdBreak sends finishAdBreak once and then
     * clears the mark.
     */
    private boolean contentPauseRequested;
    /**
     * True while a reached cue point waits for AD_BREAK_READY or AD_BREAK_FETCH_ERROR; while it is
     * set, isAd stays true and content is not resumed.
     */
    private boolean midrollPending;
    /**
     * The cast-waiting handler clears this so the next endAdBreak neither starts the next ad nor
     * resumes content; that endAdBreak then sets it back to true.
     */
    private boolean resumeAllowed = true;

    public AdManager(
            TypedEventEmitter<Event, PrivateEvent> eventEmitter,
            LatencyProvider timeService,
            PlaybackService playbackService,
            AdEventSender eventSender
    ) {
        this.eventEmitter = eventEmitter;
        this.timeService = timeService;
        this.playbackService = playbackService;
        this.eventSender = eventSender;
        // Listeners are registered as soon as the object exists, and release is the only place
        // that removes them.
        subscribePlayerEvents();
    }

    /**
     * Attached in playNextAd to items that are still LOADING. It removes itself on LOADED or
     * ERROR, so it acts once per item, and it ignores other states. Content resumes only when no
     * ad is pending after the item has been processed or dropped.
     */
    private final AdLoadListener adItemListener = new AdLoadListener() {
        @Override
        public void onAdStateChanged(ScheduledAdItem adItem, AdItemState adItemStatus) {
            switch (adItemStatus) {
                case LOADED:
                    adItem.removeStateListener(this);
                    // Event and error listeners are attached only at this point, because playAd
                    // adds them only to items that are already LOADED.
                    addAdItemListeners(adItem);
                    processCurrentAdItem();
                    if (isAd()) {
                        return;
                    }
                    break;
                case ERROR:
                    adItem.removeStateListener(this);
                    // The failed item is dropped so that playNextAd can take the next queued one.
                    currentAdItem = null;
                    playNextAd();
                    if (isAd()) {
                        return;
                    }
                    break;
                default:
                    return;
            }
            resumeContent();
        }
    };

    /**
     * Builds the player's AdError event from the IMA error's numeric code and message, plus the
     * item's ad config.
     */
    private PlayerEvent.AdError toPlayerAdError(AdItem item, AdError error, AdConfig config) {
        return new PlayerEvent.AdError(
                item,
                error.getErrorCodeNumber(),
                error.getMessage(),
                config
        );
    }

    private void reportAdError(ScheduledAdItem adItem, AdErrorEvent adErrorEvent) {
        eventSender.sendAdError(toPlayerAdError(adItem.getAdItem(), adErrorEvent.getError(), adItem.getAdConfig()));
    }

    /**
     * Abandons the running ad break when the player starts waiting for a cast device. It needs
     * both a current item and its AdsManager. resumeAllowed is cleared so that the next endAdBreak
     * neither starts the next ad nor resumes content.
     */
    private void onCastWaitingForDevice(PlayerEvent.CastWaitingForDevice castWaitingForDevice) {
        if (currentAdItem == null) {
            return;
        }

        final AdsManager adsManager = currentAdItem.getAdsManager();

        if (adsManager == null) {
            return;
        }

        AdItemUtils.getLogger().info("The ad break was discarded.");
        resumeAllowed = false;

        // An item without cue points loses its whole AdsManager, while an item with cue points
        // only discards the current break and keeps its manager.
        if (currentAdItem.hasNoAdCuePoints()) {
            adsManager.destroy();
        } else {
            adsManager.discardAdBreak();
        }

        Ad ad = currentAdItem.getAd();
        // Only a linear ad is cleared; a non-linear ad stays attached to the item.
        if (ad != null && ad.isLinear()) {
            currentAdItem.setAd(null);
        }
    }

    /**
     * Turns IMA ad events for one item into player events and state changes. The reporting calls
     * use currentAdItem, while TAPPED, AD_BREAK_READY and ALL_ADS_COMPLETED act on the adItem that
     * raised the event.
     */
    private void onAdEvent(ScheduledAdItem adItem, AdEvent adEvent) {
        AdEvent.AdEventType type = adEvent.getType();
        if (type == null) {
            return;
        }
        switch (type) {
            case STARTED: {
                adPaused = true;
                com.google.ads.interactivemedia.v3.api.Ad ad = adEvent.getAd();
                // Stores the converted ad on currentAdItem before startAdOrSkip receives that
                // item.
                attachAdFromEvent(adEvent);
                eventSender.startAdOrSkip(ad.getDuration(), ad.getSkipTimeOffset(), this.currentAdItem);
                break;
            }

            case CONTENT_PAUSE_REQUESTED:
                notifyAdBreakStarted();
                // Set after the start notice, so that endAdBreak later sends the matching
                // finishAdBreak.
                contentPauseRequested = true;
                break;

            case TAPPED:
                toggleAdPause(adItem);
                break;

            case AD_BREAK_READY:
                // The pending mid-roll has arrived: the item goes back into the queue and starts
                // if no other item is current.
                midrollPending = false;
                enqueueAdItem(adItem);
                playNextAd();
                break;

            case AD_BREAK_FETCH_ERROR:
                // Clears the pending mid-roll and then ends the break the same way as
                // CONTENT_RESUME_REQUESTED.
                midrollPending = false;

            /* falls through */
            case CONTENT_RESUME_REQUESTED:
                endAdBreak();
                break;

            case ALL_ADS_COMPLETED:
                // Destroys the item's AdsManager; currentAdItem itself is not cleared here.
                AdItemUtils.releaseAdItem(adItem);
                break;

            case PAUSED:
                adPaused = false;
                break;

            case RESUMED:
                adPaused = true;
                break;

            case SKIPPED:
                eventSender.skipAd(currentAdItem);
                if (currentAdItem != null) {
                    currentAdItem.setAd(null);
                }
                break;

            case COMPLETED:
                eventSender.finishAd(currentAdItem);
                if (currentAdItem != null) {
                    currentAdItem.setAd(null);
                }
                break;
            case MIDPOINT:
                eventSender.sendAdQuartile(AdQuartile.MidPoint);
                break;
            case THIRD_QUARTILE:
                eventSender.sendAdQuartile(AdQuartile.ThirdQuartile);
                break;
            case FIRST_QUARTILE:
                eventSender.sendAdQuartile(AdQuartile.FirstQuartile);
                break;
            case CLICKED: {
                // Null is sent when there is no current item or it holds no ad.
                String clickThroughUrl = null;
                if (currentAdItem != null && currentAdItem.getAd() != null) {
                    clickThroughUrl =  currentAdItem.getAd().getClickThroughUrl();
                }
                eventSender.sendAdClicked(clickThroughUrl);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Converts the IMA ad using the current item's source config; with no current item, the ad is
     * converted with a null config and then discarded.
     */
    private void attachAdFromEvent(AdEvent adEvent) {
        SourceConfig sourceConfig = currentAdItem == null ? null : currentAdItem.getSourceConfig();

        Ad ad = null;
        if (adEvent.getAd() != null) {
            ad = AdConverter.convert(adEvent.getAd(), sourceConfig);
        }

        if (currentAdItem != null) {
            currentAdItem.setAd(ad);
        }
    }

    /**
     * Ends the current break: it skips replaced content, sends finishAdBreak if a break start was
     * marked, and drops the current item. It then either moves on to the next ad or, once, holds
     * back the resume.
     */
    private void endAdBreak() {
        // Replaced content is skipped only when the time and playback services are both active and
        // an item is current.
        LatencyProvider latencyProvider = ActiveComponentKt.nullIfInactive(timeService);
        if (latencyProvider != null) {
            PlaybackService playbackServiceActive = ActiveComponentKt.nullIfInactive(playbackService);
            if (playbackServiceActive != null) {
                if (currentAdItem != null) {
                    AdPlayerUtilsKt.skipReplacedContent(currentAdItem, latencyProvider, playbackServiceActive);
                }
            }
        }

        if (contentPauseRequested) {
            contentPauseRequested = false;

            eventSender.finishAdBreak(currentAdItem == null ? null : currentAdItem.getAdBreak());
        }

        if (currentAdItem != null) {
            currentAdItem.setAdBreak(null);
        }
        // Clearing the current item lets playNextAd pick the next queued one.
        currentAdItem = null;

        if (resumeAllowed) {
            playNextAd();
            // Content resumes only when nothing is left: no current item, an empty queue and
            // midrollPending false.
            if (!isAd()) {
                resumeContent();
            }
        } else {
            AdItemUtils.getLogger().info("Resume after ad was prevented.");
            // The hold on resuming lasts for only one endAdBreak.
            resumeAllowed = true;
        }
    }

    /**
     * The queue is created without a capacity limit, and callers ignore the returned value.
     */
    private boolean enqueueAdItem(ScheduledAdItem adItem) {
        return adItemQueue.add(adItem);
    }

    private void notifyAdBreakStarted() {
        eventSender.startAdBreak(currentAdItem == null ? null : currentAdItem.getAdBreak());
    }

    /**
     * Does nothing without a current item. An item with no cue points starts right away; any other
     * item goes through the cue point check.
     */
    private void processCurrentAdItem() {
        if (currentAdItem == null) {
            return;
        }
        if (currentAdItem.hasNoAdCuePoints()) {
            startLoadedAdItem(currentAdItem);
        } else {
            checkCuePointsAndStart(currentAdItem);
        }
    }

    /**
     * Acts on the old value of adPaused and then flips it; the flag flips even when there is no
     * AdsManager.
     */
    private void toggleAdPause(ScheduledAdItem adItem) {
        boolean wasPaused = adPaused;
        AdsManager adsManager = adItem.getAdsManager();
        if (wasPaused) {
            if (adsManager != null) {
                adsManager.pause();
            }
        } else {
            if (adsManager != null) {
                adsManager.resume();
            }
        }
        adPaused = !adPaused;
    }


    private void onPlay(PlayerEvent.Play play) {
        playbackFinished = false;
        playNextAd();
    }

    /**
     * Each player event type gets a function-reference listener bound to this instance.
     */
    private void subscribePlayerEvents() {
        EventEmitter<Event> eventEmitter = this.eventEmitter;
        PlayListener playListener = new PlayListener(this);
        eventEmitter.on(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(PlayerEvent.Play.class), playListener);

        EventEmitter<Event> eventEmitter2 = this.eventEmitter;
        PlaybackFinishedListener playbackFinishedListener = new PlaybackFinishedListener(this);
        eventEmitter2.on(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(PlayerEvent.PlaybackFinished.class), playbackFinishedListener);

        EventEmitter<Event> eventEmitter3 = this.eventEmitter;
        CastWaitingListener castWaitingListener = new CastWaitingListener(this);
        eventEmitter3.on(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(PlayerEvent.CastWaitingForDevice.class), castWaitingListener);
    }

    /**
     * off receives new objects rather than the registered ones; PlayUnsubscriber explains why they
     * still match.
     */
    private void unsubscribePlayerEvents() {
        eventEmitter.off(new PlayUnsubscriber(this));

        eventEmitter.off(new PlaybackFinishedUnsubscriber(this));

        eventEmitter.off(new CastWaitingUnsubscriber(this));
    }
    /**
     * Marks playback as finished so resumeContent stays inactive, but still lets a queued ad
     * start.
     */
    private void onPlaybackFinished(PlayerEvent.PlaybackFinished event) {
        playbackFinished = true;
        playNextAd();
    }

    /**
     * Both lambdas capture the item, so each event and error is tied to the item that raised it.
     */
    private void addAdItemListeners(ScheduledAdItem adItem) {
        adItem.addAdErrorListener(event -> reportAdError(adItem, event));
        adItem.addAdEventListener(event -> onAdEvent(adItem, event));
    }

    /**
     * Needs an AdsManager. The callback hears about the request on the calling thread before start
     * is handed to the main thread.
     */
    private void startAdPlayback(ScheduledAdItem adItem) {
        if (adItem.getAdsManager() == null) {
            return;
        }
        AdPlaybackCallback callback = this.callback;
        if (callback != null) {
            callback.onAdPlaybackRequested(adItem);
        }
        AdsManager adsManager = adItem.getAdsManager();
        MediaUtils.runOnMainThread(mainHandler, () -> {
            adsManager.start();
        });
    }

    private void startLoadedAdItem(ScheduledAdItem adItem) {
        startAdPlayback(adItem);
    }

    /**
     * The pause is sent through the main handler, and only when the playback service is active.
     */
    private void pauseContent() {
        PlaybackService playbackServiceActive = ActiveComponentKt.nullIfInactive(playbackService);
        if (playbackServiceActive != null) {
            mainHandler.post(() -> playbackServiceActive.pause());
        }
    }

    /**
     * Decides whether an item with cue points plays now; if its adsLoaded flag is set, it starts
     * at once. Otherwise, if any cue point is at or before the current time, the item is dropped
     * and a mid-roll is marked pending unless its fetch failed. If no cue point has been reached,
     * the item is also dropped and the next queued item runs. Example: with cue points 30 and -1,
     * time 12 and duration 600, -1 becomes 600, neither point is reached, and the next item is
     * tried; a cue point of 0 would instead leave a break pending.
     */
    private void checkCuePointsAndStart(ScheduledAdItem adItem) {
        boolean midrollClicked = adItem.isAdsLoaded();
        if (midrollClicked) {
            adItem.clearAdsLoaded();
            startAdPlayback(adItem);
            return;
        }

        LatencyProvider timeServiceActive = ActiveComponentKt.nullIfInactive(this.timeService);
        // An inactive time service gives a time of 0 and a duration of 0, so only cue points of 0
        // or below count as reached.
        double currentTime = timeServiceActive == null ? 0.0 : timeServiceActive.getCurrentTime();
        LatencyProvider timeServiceActive2 = ActiveComponentKt.nullIfInactive(this.timeService);
        double duration = timeServiceActive2 == null ? 0.0 : timeServiceActive2.getDuration();

        AdsManager adsManager = adItem.getAdsManager();

        if (adsManager != null) {
            List<Float> adCuePoints = adsManager.getAdCuePoints();

            if (adCuePoints != null) {
                for (Float cuePoint : adCuePoints) {
                    float adtime = cuePoint;
                    // negative cue points stand for the end of the content
                    if (adtime < 0) {
                        adtime = (float) duration;
                    }
                    // a cue point already reached keeps the ad break pending
                    if (adtime <= currentTime) {
                        // The item is not put back in the queue here; AD_BREAK_READY from its
                        // listeners does that. After a failed fetch, midrollPending stays false,
                        // so isAd does not hold back content.
                        midrollPending = !adItem.isFetchFailed();
                        adItem.clearFetchFailed();
                        currentAdItem = null;
                        return;
                    }
                }
            }
        }
        currentAdItem = null;
        playNextAd();
    }

    /**
     * Never resumes after playback has finished; play is sent through the main handler.
     */
    private void resumeContent() {
        if (playbackFinished) {
            return;
        }
        PlaybackService playbackServiceActive = ActiveComponentKt.nullIfInactive(playbackService);
        if (playbackServiceActive != null) {
            mainHandler.post(() -> playbackServiceActive.play());
        }
    }

    /**
     * Takes the next queued item only when none is current, then acts on its load state. ERROR
     * items are skipped recursively, so a run of failed items is drained in one call.
     */
    private void playNextAd() {
        if (currentAdItem != null) {
            return;
        }

        if (adItemQueue.peek() == null) {
            return;
        }

        ScheduledAdItem adItem = adItemQueue.poll();
        if (adItem == null) {
            return;
        }
        currentAdItem = adItem;
        AdItemState state = adItem.getState();

        if (state == AdItemState.LOADED) {
            // Content is paused in advance only when the ad starts right away; an item still
            // waiting on its cue points leaves content playing.
            if (adItem.hasNoAdCuePoints() || adItem.isAdsLoaded()) {
                pauseContent();
            }
            processCurrentAdItem();
        } else if (state == AdItemState.NOT_LOADED) {
            // the item stays current without further action
        } else if (state == AdItemState.LOADING) {
            // Content pauses while the item loads; adItemListener resumes it if the item fails or
            // has nothing to play.
            adItem.addStateListener(adItemListener);
            pauseContent();
        } else if (state == AdItemState.ERROR) {
            currentAdItem = null;
            playNextAd();
        } else {
            org.slf4j.Logger logger = AdItemUtils.getLogger();
            // Any other state leaves the item as current without starting it.
            logger.debug("playNextAd: The ad's current status is not explicitly handled: " + adItem.getState());
        }
    }

    /**
     * Failed items are ignored. LOADED items get their event listeners now, and LOADING ones get
     * them once adItemListener sees LOADED.
     */
    @Override
    public void playAd(ScheduledAdItem adItem) {
        if (adItem.getState() == AdItemState.ERROR) {
            return;
        }
        if (adItem.getState() == AdItemState.LOADED) {
            addAdItemListeners(adItem);
        }
        enqueueAdItem(adItem);
        playNextAd();
    }

    /**
     * True while a mid-roll is pending, an item is current, or items are queued.
     */
    @Override
    public boolean isAd() {
        return midrollPending || currentAdItem != null || !adItemQueue.isEmpty();
    }

    /**
     * pause, play and skipAd act only on the current item's AdsManager and do nothing without one.
     */
    @Override
    public void pause() {
        if (currentAdItem == null) {
            return;
        }
        AdsManager adsManager = currentAdItem.getAdsManager();
        if (adsManager != null) {
            adsManager.pause();
        }
    }

    @Override
    public void play() {
        if (currentAdItem == null) {
            return;
        }
        AdsManager adsManager = currentAdItem.getAdsManager();
        if (adsManager != null) {
            adsManager.resume();
        }
    }

    /**
     * Stops listening to the player, then destroys the AdsManager of the current item and of each
     * queued item, leaving the queue empty.
     */
    @Override
    public void release() {
        unsubscribePlayerEvents();
        if (currentAdItem != null) {
            AdItemUtils.releaseAdItem(currentAdItem);
        }
        currentAdItem = null;

        while (adItemQueue.peek() != null) {
            ScheduledAdItem adItem = adItemQueue.poll();
            if (adItem != null) {
                AdItemUtils.releaseAdItem(adItem);
            }
        }
    }

    @Override
    public void skipAd() {
        if (currentAdItem == null) {
            return;
        }
        AdsManager adsManager = currentAdItem.getAdsManager();
        if (adsManager == null) {
            return;
        }
        adsManager.skip();
        // Only a linear ad is cleared after the skip.
        if (currentAdItem.getAd() != null && currentAdItem.getAd().isLinear()) {
            currentAdItem.setAd(null);
        }
    }

    public final void setCallback(AdPlaybackCallback callback) {
        this.callback = callback;
    }

    /**
     * Runs the same break ending that CONTENT_RESUME_REQUESTED triggers.
     */
    public final void finishAdBreak() {
        endAdBreak();
    }

    /**
     * Marks a break as started, so that the next endAdBreak sends finishAdBreak.
     */
    public final void markContentPauseRequested() {
        contentPauseRequested = true;
    }

    /**
     * Function reference to onPlay bound to a manager; invoke passes the event on and returns Unit
     * for the emitter.
     */
    private static class PlayListener extends FunctionReferenceImpl implements kotlin.jvm.functions.Function1<PlayerEvent.Play, kotlin.Unit> {
        PlayListener(AdManager receiver) {
            super(1, receiver, AdManager.class, "onPlay", "onPlay(Lcom/bitmovin/player/api/event/PlayerEvent$Play;)V", 0);
        }

        @Override
        public kotlin.Unit invoke(PlayerEvent.Play play) {
            ((AdManager)this.receiver).onPlay(play);
            return kotlin.Unit.INSTANCE;
        }
    }


    /**
     * Same shape as PlayListener, but passes events to onPlaybackFinished.
     */
    private static class PlaybackFinishedListener extends FunctionReferenceImpl implements kotlin.jvm.functions.Function1<PlayerEvent.PlaybackFinished, kotlin.Unit> {
        PlaybackFinishedListener(AdManager receiver) {
            super(1, receiver, AdManager.class, "onPlaybackFinished", "onPlaybackFinished(Lcom/bitmovin/player/api/event/PlayerEvent$PlaybackFinished;)V", 0);
        }

        @Override
        public kotlin.Unit invoke(PlayerEvent.PlaybackFinished playbackFinished) {
            ((AdManager)this.receiver).onPlaybackFinished(playbackFinished);
            return kotlin.Unit.INSTANCE;
        }
    }


    /**
     * Passes cast-waiting events to onCastWaitingForDevice.
     */
    private static class CastWaitingListener extends FunctionReferenceImpl implements kotlin.jvm.functions.Function1<PlayerEvent.CastWaitingForDevice, kotlin.Unit> {
        CastWaitingListener(AdManager receiver) {
            super(1, receiver, AdManager.class, "onCastWaitingForDevice", "onCastWaitingForDevice(Lcom/bitmovin/player/api/event/PlayerEvent$CastWaitingForDevice;)V", 0);
        }

        @Override
        public kotlin.Unit invoke(PlayerEvent.CastWaitingForDevice castWaitingForDevice) {
            ((AdManager)this.receiver).onCastWaitingForDevice(castWaitingForDevice);
            return kotlin.Unit.INSTANCE;
        }
    }

    // Equal to PlayListener by name, signature and receiver, so it removes that subscription
    private static class PlayUnsubscriber extends FunctionReferenceImpl implements kotlin.jvm.functions.Function1<PlayerEvent.Play, kotlin.Unit> {
        PlayUnsubscriber(AdManager receiver) {
            super(1, receiver, AdManager.class, "onPlay", "onPlay(Lcom/bitmovin/player/api/event/PlayerEvent$Play;)V", 0);
        }

        @Override
        public kotlin.Unit invoke(PlayerEvent.Play play) {
            ((AdManager)this.receiver).onPlay(play);
            return kotlin.Unit.INSTANCE;
        }
    }


    /**
     * Matches PlaybackFinishedListener so that unsubscribePlayerEvents can remove it.
     */
    private static class PlaybackFinishedUnsubscriber extends FunctionReferenceImpl implements kotlin.jvm.functions.Function1<PlayerEvent.PlaybackFinished, kotlin.Unit> {
        PlaybackFinishedUnsubscriber(AdManager receiver) {
            super(1, receiver, AdManager.class, "onPlaybackFinished", "onPlaybackFinished(Lcom/bitmovin/player/api/event/PlayerEvent$PlaybackFinished;)V", 0);
        }

        @Override
        public kotlin.Unit invoke(PlayerEvent.PlaybackFinished playbackFinished) {
            ((AdManager)this.receiver).onPlaybackFinished(playbackFinished);
            return kotlin.Unit.INSTANCE;
        }
    }


    /**
     * Matches CastWaitingListener so that unsubscribePlayerEvents can remove it.
     */
    private static class CastWaitingUnsubscriber extends FunctionReferenceImpl implements kotlin.jvm.functions.Function1<PlayerEvent.CastWaitingForDevice, kotlin.Unit> {
        CastWaitingUnsubscriber(AdManager receiver) {
            super(1, receiver, AdManager.class, "onCastWaitingForDevice", "onCastWaitingForDevice(Lcom/bitmovin/player/api/event/PlayerEvent$CastWaitingForDevice;)V", 0);
        }

        @Override
        public kotlin.Unit invoke(PlayerEvent.CastWaitingForDevice castWaitingForDevice) {
            ((AdManager)this.receiver).onCastWaitingForDevice(castWaitingForDevice);
            return kotlin.Unit.INSTANCE;
        }
    }
}
