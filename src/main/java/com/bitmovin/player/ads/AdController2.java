/*
 * Coordinates ad playback for the player. It listens for player lifecycle and ad-break events,
 * builds an ad stack the first time ads are needed, and forwards playback and volume calls to that
 * stack. When the player becomes active, the configured schedule is turned into ScheduledAdItems
 * and queued on an AdScheduler. That scheduler is wired to a WaterfallAdLoader and a
 * CompositeAdPlayer, each keyed by AdSourceType for progressive and IMA sources. The player field
 * doubles as the marker that the stack is built, so setUpAds and tearDownAds pair up. start must
 * run before any event is handled, and stop unregisters the listeners and releases the stack.
 */
package com.bitmovin.player.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.bitmovin.player.VideoAdCallbackPlayer;
import com.bitmovin.player.VideoAdPlayerAdapter;
import com.bitmovin.player.api.advertising.AdConfig;
import com.bitmovin.player.api.advertising.AdItem;
import com.bitmovin.player.api.advertising.AdSourceType;
import com.bitmovin.player.api.advertising.CompanionAdContainer;
import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.core.AbstractStartable;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.core.PlaybackService;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.util.ComponentFactory;
import com.bitmovin.player.util.ComponentFactoryProvider;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

public final class AdController2 extends AbstractStartable implements AdPlayer {

    private final Context context;
    private final TypedEventEmitter<Event, PrivateEvent> eventEmitter;
    private final PlayerConfigService configService;
    private final LatencyProvider timeService;
    private final PlaybackService playbackService;
    private final AdTrackingListener adPlaybackEventSender;
    private final ComponentFactory componentFactory;

    /**
     * Non-null only between setUpAds and tearDownAds. isInitialized treats it as proof that the
     * loader, scheduler, composite player and view handler all exist.
     */
    private VideoAdCallbackPlayer player;
    private ViewGroup adViewGroup;
    private AdDisplayContainer adDisplayContainer;
    private AdVideoView adViewHandler;
    private AdLoader adLoader;
    private AdQueue adScheduler;
    private AdController adPlayer;
    /**
     * Set by PlayerEvent.Active and cleared by PlayerEvent.Inactive. scheduleAd drops every item
     * while this is false.
     */
    private boolean active;

    public AdController2(
            Context context,
            TypedEventEmitter<Event, PrivateEvent> eventEmitter,
            PlayerConfigService configService,
            LatencyProvider timeService,
            PlaybackService playbackService,
            AdTrackingListener adPlaybackEventSender
    ) {
        super();
        this.context = context;
        this.eventEmitter = eventEmitter;
        this.configService = configService;
        this.timeService = timeService;
        this.playbackService = playbackService;
        this.adPlaybackEventSender = adPlaybackEventSender;
        componentFactory = ComponentFactoryProvider.createComponentFactory();
    }

    @Override
    public void setAdViewGroup(ViewGroup adViewGroup) {
        // If the ad stack exists, the ad view is moved from the old group to the new one before
        // the field is overwritten, because moveViewTo needs the old parent. Before setup there is
        // no view to move, and setUpAds reads the stored group later.
        if (isInitialized()) {
            adViewHandler.moveViewTo(this.adViewGroup, adViewGroup);
        }
        this.adViewGroup = adViewGroup;
        if (adDisplayContainer != null) {
            adDisplayContainer.setAdContainer(adViewGroup);
        }
    }

    @Override
    public double getDuration() {
        // -1 signals that there is no ad player. getCurrentTime and getVolume fall back to 0
        // instead.
        return player == null ? -1 : player.getDuration();
    }

    @Override
    public double getCurrentTime() {
        return player == null ? 0 : player.getCurrentTime();
    }

    @Override
    public void scheduleAd(AdItem adItem) {
        // Items that arrive while the player is inactive or this controller is stopped are
        // discarded, not kept for later. The first accepted item builds the ad stack on demand.
        if (!active || !isStarted()) {
            return;
        }
        setUpAds();

        adScheduler.enqueue(new ScheduledAdItem(adItem));
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public boolean isPaused() {
        return player != null && player.isPaused();
    }

    @Override
    public boolean isMuted() {
        return player != null && player.isMuted();
    }

    @Override
    public void mute() {
        if (player != null) {
            player.mute();
        }
    }

    @Override
    public void unmute() {
        if (player != null) {
            player.unmute();
        }
    }

    @Override
    public int getVolume() {
        return player == null ? 0 : player.getVolume();
    }

    @Override
    public void setVolume(int volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    @Override
    public void play() {
        // play, pause and skipAd do nothing until the stack exists. They go through the composite
        // player, not the raw video player.
        if (!isInitialized()) {
            return;
        }

        adPlayer.play();
    }

    @Override
    public void pause() {
        if (!isInitialized()) {
            return;
        }

        adPlayer.pause();
    }

    @Override
    public void skipAd() {
        if (!isInitialized()) {
            return;
        }

        adPlayer.skipAd();
    }

    @Override
    public boolean isAd() {
        return isInitialized() && adPlayer.isAd();
    }

    private void setUpAds() {
        // Returns early once the stack is built, so repeated calls are harmless. The video player
        // is assigned to the field only at the end, so isInitialized stays false until every
        // component has been created.
        if (isInitialized()) {
            return;
        }

        List<CompanionAdContainer> companionAdContainers = configService.getPlayerConfig()
                .getAdvertisingConfig().getCompanionAdContainers();

        VideoAdCallbackPlayer player = componentFactory.createPlayer(context);
        adViewHandler = componentFactory.createVideoAdView(context, player, adViewGroup);

        ImaSdkFactory imaSdkFactory = AdUtilsKt.getImaSdkFactory();
        // The factory result is null-checked. Without a factory, no container is built, and the
        // IMA loader created below receives a null container.
        adDisplayContainer = imaSdkFactory != null
                ? imaSdkFactory.createAdDisplayContainer()
                : null;
        if (adDisplayContainer != null) {
            if (adViewGroup != null) {
                adDisplayContainer.setAdContainer(adViewGroup);
            }
            if (companionAdContainers != null) {
                adDisplayContainer.setCompanionSlots(AdUtilsKt.toCompanionSlots(companionAdContainers));
            }
            // IMA drives the same video player through this adapter, so both source types render
            // into one player.
            adDisplayContainer.setPlayer(new VideoAdPlayerAdapter(player));
        }

        Map<AdSourceType, AdLoader> adLoaders = createAdLoaders();
        // Load failures from any source reach adErrorListener and are re-emitted as
        // PlayerEvent.AdError.
        WaterfallAdLoader adLoader = new WaterfallAdLoader(adLoaders);
        adLoader.setListener(adErrorListener);
        this.adLoader = adLoader;

        Map<AdSourceType, AdController> adPlayers = createAdPlayers(player);
        CompositeAdPlayer adPlayer = new CompositeAdPlayer(adPlayers);
        this.adPlayer = adPlayer;

        // The scheduler is handed the same loader and composite player built above, so enqueued
        // items reach both through it.
        adScheduler = new AdScheduler(eventEmitter, timeService, playbackService, adLoader, adPlayer);

        // Playback callbacks from the video player are forwarded to adPlaybackEventSender for
        // tracking.
        player.addVideoAdPlayerCallback(adPlaybackEventSender);

        this.player = player;
    }

    private boolean isInitialized() {
        // After stop or tearDownAds, player is null again, and every forwarding method becomes a
        // no-op until setUpAds runs.
        return isStarted() && player != null;
    }

    private void tearDownAds() {
        if (!isInitialized()) {
            return;
        }

        // Loader, scheduler and composite player are released first. Then the IMA container and
        // video player are destroyed, and last the ad view is detached from its group. Nulling
        // player is what lets a later setUpAds rebuild everything. The other component fields keep
        // their old references until they are replaced.
        adLoader.release();
        adScheduler.release();
        adPlayer.release();

        if (adDisplayContainer != null) {
            adDisplayContainer.destroy();
        }
        adDisplayContainer = null;

        if (player != null) {
            player.destroy();
        }
        player = null;

        adViewHandler.moveViewTo(adViewGroup, null);
        adViewHandler.releaseAdPlayer();
    }

    private Map<AdSourceType, AdLoader> createAdLoaders() {
        // The IMA loader captures the current adDisplayContainer, so this must run after the
        // container has been created in setUpAds.
        return MapsKt.mapOf(
                TuplesKt.to(AdSourceType.Progressive, AdsFactory.createAdScheduler()),
                TuplesKt.to(AdSourceType.Ima, AdsFactory.createAdLoader(
                        context, eventEmitter, configService, timeService, adDisplayContainer
                ))
        );
    }

    private Map<AdSourceType, AdController> createAdPlayers(VideoAdCallbackPlayer player) {
        // Both managers share the one video player. Only the progressive manager gets a handler
        // from componentFactory.createMainHandler.
        return MapsKt.mapOf(
                TuplesKt.to(
                        AdSourceType.Progressive,
                        AdManagerFactory.createAdManagerWithHandler(
                                player,
                                eventEmitter,
                                timeService,
                                playbackService,
                                componentFactory.createMainHandler()
                        )
                ),
                TuplesKt.to(
                        AdSourceType.Ima,
                        AdManagerFactory.createAdManager(player, eventEmitter, timeService, playbackService)
                )
        );
    }

    private final void scheduleAdBreaks() {
        // An empty schedule returns before setUpAds, so nothing is built. For a schedule of three
        // items, three ScheduledAdItems are created and enqueued in the same order.
        List<AdItem> adItems = configService.getPlayerConfig().getAdvertisingConfig().getSchedule();
        if (!adItems.isEmpty() != true) {
            return;
        }

        setUpAds();

        List<ScheduledAdItem> scheduledAdItems = new ArrayList(adItems.size());
        for (AdItem adItem : adItems) {
            scheduledAdItems.add(new ScheduledAdItem(adItem));
        }
        List<ScheduledAdItem> itemsToSchedule = scheduledAdItems;

        for (ScheduledAdItem scheduledAdItem : itemsToSchedule) {
            adScheduler.enqueue(scheduledAdItem);
        }
    }

    /**
     * A null scheduled item yields an AdError event whose ad item is null. The code, message and
     * config pass through unchanged.
     */
    private final AdLoaderListener adErrorListener = new AdLoaderListener() {
        @Override
        public void onLoadFailed(ScheduledAdItem scheduledAdItem, int code, String message, AdConfig adConfig) {
            eventEmitter.emit(new PlayerEvent.AdError(
                    scheduledAdItem != null ? scheduledAdItem.getAdItem() : null,
                    code,
                    message,
                    adConfig
            ));
        }
    };

    // Kept as fields so that stop() unregisters the same instances that start() registered.
    private final Function1 onPlayerActiveListener = new Function1() {
        @Override
        public Object invoke(Object event) {
            onPlayerActive((PlayerEvent.Active) event);
            return Unit.INSTANCE;
        }
    };

    private final Function1 onPlayerInactiveListener = new Function1() {
        @Override
        public Object invoke(Object event) {
            onPlayerInactive((PlayerEvent.Inactive) event);
            return Unit.INSTANCE;
        }
    };

    private final Function1 onAdBreakStartedListener = new Function1() {
        @Override
        public Object invoke(Object event) {
            onAdBreakStarted((PlayerEvent.AdBreakStarted) event);
            return Unit.INSTANCE;
        }
    };

    private final Function1 onAdBreakFinishedListener = new Function1() {
        @Override
        public Object invoke(Object event) {
            onAdBreakFinished((PlayerEvent.AdBreakFinished) event);
            return Unit.INSTANCE;
        }
    };

    private final Function1 onPlaybackFinishedListener = new Function1() {
        @Override
        public Object invoke(Object event) {
            onPlaybackFinished((PlayerEvent.PlaybackFinished) event);
            return Unit.INSTANCE;
        }
    };

    // region Event handlers
    private final void onPlayerActive(PlayerEvent.Active event) {
        // Each handler ignores events once this controller is stopped. Becoming active enables
        // scheduleAd and queues the configured schedule.
        if (!isStarted()) {
            return;
        }

        active = true;
        scheduleAdBreaks();
    }

    private final void onPlayerInactive(PlayerEvent.Inactive event) {
        if (!isStarted()) {
            return;
        }

        // Going inactive makes scheduleAd drop items and tears the stack down. A later Active
        // event rebuilds it from the schedule.
        active = false;
        tearDownAds();
    }

    private final void onAdBreakStarted(PlayerEvent.AdBreakStarted event) {
        if (!isStarted()) {
            return;
        }

        // Installs PlaybackEventFilterSecond, which wraps AdUtilsKt.filterOutPlaybackEvents, as a
        // predicate on the emitter for the duration of the break.
        eventEmitter.addPredicate(PlaybackEventFilterSecond.INSTANCE);
    }

    private final void onAdBreakFinished(PlayerEvent.AdBreakFinished event) {
        if (!isStarted()) {
            return;
        }

        // The null check covers a break that finishes after the stack was torn down. Unloading
        // happens before the predicate is removed.
        if (player != null) {
            player.unload();
        }

        eventEmitter.removePredicate(PlaybackEventFilterFirst.INSTANCE);
    }

    private final void onPlaybackFinished(PlayerEvent.PlaybackFinished event) {
        if (!isStarted()) {
            return;
        }

        // Forwards the end of content playback to the video player. Nothing happens if the stack
        // was never built.
        if (player != null) {
            player.notifyAllAdsCompleted();
        }
    }
    // endregion

    // region Startable
    @Override
    public void start() {
        // These five subscriptions are the only path to ad setup. Without a PlayerEvent.Active
        // after start, scheduleAd drops every item.
        super.start();

        eventEmitter.on(Reflection.getOrCreateKotlinClass(PlayerEvent.Active.class), onPlayerActiveListener);

        eventEmitter.on(Reflection.getOrCreateKotlinClass(PlayerEvent.Inactive.class), onPlayerInactiveListener);

        eventEmitter.on(Reflection.getOrCreateKotlinClass(PlayerEvent.AdBreakStarted.class), onAdBreakStartedListener);

        eventEmitter.on(Reflection.getOrCreateKotlinClass(PlayerEvent.AdBreakFinished.class), onAdBreakFinishedListener);

        eventEmitter.on(Reflection.getOrCreateKotlinClass(PlayerEvent.PlaybackFinished.class), onPlaybackFinishedListener);
    }

    @Override
    public void stop() {
        // Listeners are removed first, so no handler can rebuild the stack during release.
        // tearDownAds only acts while isStarted is true, so it runs ahead of super.stop.
        eventEmitter.off(onPlayerActiveListener);

        eventEmitter.off(onPlayerInactiveListener);

        eventEmitter.off(onAdBreakStartedListener);

        eventEmitter.off(onAdBreakFinishedListener);

        eventEmitter.off(onPlaybackFinishedListener);

        tearDownAds();
        super.stop();
    }
    // endregion
}
