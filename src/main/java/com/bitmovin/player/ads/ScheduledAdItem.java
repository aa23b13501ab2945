/*
 * Tracks one ad item through loading and playback: its load state, which of the item's sources is
 * in use, the ad and ad break built for it, and the ads manager it listens to. Fixed relay
 * listeners pass player errors, source errors and ads manager events on to sets of registered
 * listeners, so callers can attach and detach one stable object. Ads manager events also set the
 * loaded and fetch-failed flags and build an ad break from the event data. setState notifies the
 * state listeners only when the state actually changes.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.api.advertising.Ad;
import com.bitmovin.player.api.advertising.AdBreak;
import com.bitmovin.player.api.advertising.AdConfig;
import com.bitmovin.player.api.advertising.AdItem;
import com.bitmovin.player.api.advertising.AdTag;
import com.bitmovin.player.api.advertising.AdTagType;
import com.bitmovin.player.api.event.EventListener;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.source.SourceConfig;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsManager;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * An {@link AdItem} scheduled for playback, together with its loading state, its ads manager and its listeners.
 */
class ScheduledAdItem {

    private static org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(ScheduledAdItem.class);

    /**
     * Duration last passed to resolveScheduleTime. It starts at Double.MIN_VALUE, the smallest
     * positive double, so the first call with a normal duration computes the time.
     * applyAdBreakParams also uses it as the time of a post-roll.
     */
    private double lastPosition;
    /**
     * Schedule time parsed from the item's position for lastPosition; it only holds a real value
     * after the first resolveScheduleTime call.
     */
    private double cachedScheduleTime;
    private AdItem adItem;
    /**
     * Index into the item's sources; only advanceSourceIndex moves it, and never past the last
     * source.
     */
    private int currentSourceIndex;
    private Set<AdLoadListener> stateListeners;
    private Set<AdEvent.AdEventListener> adEventListeners;
    private Set<AdErrorEvent.AdErrorListener> adErrorListeners;
    private Set<EventListener<PlayerEvent.Error>> playbackErrorListeners;
    /**
     * Unlike the other listener sets, this one is created here and is final;
     * clearPlaybackErrorListeners empties it together with the playback error set.
     */
    private final Set<EventListener<SourceEvent.Error>> sourceErrorListeners = new HashSet<>();
    private AdBreak adBreak;
    private AdConfig adConfig;
    private Ad ad;
    private AdItemState state;
    private AdsManager adsManager;
    private SourceConfig sourceConfig;

    /**
     * Set when the ads manager reports an ad break ready; cleared when a new ads manager is set or
     * by clearAdsLoaded.
     */
    private boolean adsLoaded;
    /**
     * Set on an ad break fetch error; cleared when a new ads manager is set or by
     * clearFetchFailed.
     */
    private boolean fetchFailed;

    /**
     * Relays player errors to the listeners passed in {@link #addPlaybackErrorListener(EventListener)}.
     */
    private final EventListener<PlayerEvent.Error> playbackErrorRelay = new EventListener<PlayerEvent.Error>() {
        @Override
        public void onEvent(PlayerEvent.Error event) {
            for (EventListener<PlayerEvent.Error> listener : playbackErrorListeners) {
                listener.onEvent(event);
            }
        }
    };

    /**
     * Relays source errors, such as an ad file that cannot be fetched, to the listeners passed in
     * {@link #addSourceErrorListener(EventListener)}.
     */
    private final EventListener<SourceEvent.Error> sourceErrorRelay = new EventListener<SourceEvent.Error>() {
        @Override
        public void onEvent(SourceEvent.Error event) {
            for (EventListener<SourceEvent.Error> listener : sourceErrorListeners) {
                listener.onEvent(event);
            }
        }
    };

    /**
     * Added to the {@link AdsManager}; relays the ad events to the listeners passed in
     * {@link #addAdEventListener(AdEvent.AdEventListener)}.
     */
    private AdEvent.AdEventListener adEventRelay = new AdEvent.AdEventListener() {
        @Override
        public void onAdEvent(AdEvent event) {
            // The flags and the ad break are updated before the listeners run, so a listener
            // handling AD_BREAK_READY already sees isAdsLoaded as true and sees the new break.
            switch (event.getType()) {
                case AD_BREAK_READY:
                    applyAdBreakParams(event.getAdData());
                    adsLoaded = true;
                    break;
                case AD_BREAK_FETCH_ERROR:
                    logger.error("An ad break fetch error occurred.");
                    fetchFailed = true;
                    break;
            }

            for (AdEvent.AdEventListener listener : adEventListeners) {
                listener.onAdEvent(event);
            }
        }
    };

    /**
    * Added to the {@link AdsManager}; relays the ad errors to the listeners passed in
    * {@link #addAdErrorListener(AdErrorEvent.AdErrorListener)}.
    */
    private AdErrorEvent.AdErrorListener adErrorRelay = new AdErrorEvent.AdErrorListener() {
        @Override
        public void onAdError(AdErrorEvent event) {
            for (AdErrorEvent.AdErrorListener listener : adErrorListeners) {
                listener.onAdError(event);
            }
        }
    };

    public ScheduledAdItem(AdItem adItem) {
        this.adItem = adItem;
        this.currentSourceIndex = 0;
        this.lastPosition = Double.MIN_VALUE;
        // New items start NOT_LOADED, and no listener is told about this initial state.
        this.state = AdItemState.NOT_LOADED;
        this.stateListeners = new HashSet<>();
        this.adEventListeners = new HashSet<>();
        this.adErrorListeners = new HashSet<>();
        this.playbackErrorListeners = new HashSet<>();
        this.adBreak = null;
        this.adConfig = null;
        this.ad = null;
    }

    private void applyAdBreakParams(final Map<String, String> adParams) {
        // Missing params, a missing key, a null value or an unparsable string all leave the time
        // at 0, which is then treated as a pre-roll.
        double scheduleTime = 0.0;
        if (adParams != null && adParams.containsKey("adBreakTime")) {
            final String adBreakTime = adParams.get("adBreakTime");
            try {
                scheduleTime = adBreakTime != null ? Double.parseDouble(adBreakTime) : 0;
            } catch (NumberFormatException e) {
                logger.error("Couldn't convert adBreakTime string to double. Value: {}", adBreakTime);
            }
        }

        String position;
        // Example: an adBreakTime of "0" gives a pre-roll at 0, "-1" gives a post-roll placed at
        // lastPosition, and "30.5" gives the position "30.500000". Locale.ROOT keeps the decimal
        // point the same whatever the device locale.
        if (scheduleTime == 0) {
            position = "pre";
        } else if (scheduleTime == -1) {
            position = "post";
            scheduleTime = lastPosition;
        } else {
            position = String.format(Locale.ROOT, "%f", scheduleTime);
        }
        // Each ready event replaces any earlier ad break; the break's ad tag has an empty URL and
        // the Vast type.
        setAdBreak(new ImaAdBreakImpl(UUID.randomUUID().toString(),
                scheduleTime,
                position,
                new AdTag("", AdTagType.Vast)));
    }

    /**
     * Listeners are called in the HashSet's order, not in the order they were added.
     */
    private void notifyStateListeners() {
        for (AdLoadListener listener : stateListeners) {
            listener.onAdStateChanged(this, state);
        }
    }

    /**
     * Example: with position "50%" and duration 600, the first call parses 300 and caches it. A
     * second call with 600 returns 300 without parsing, while a call with 700 parses again and
     * gives 350. A position that does not parse resolves to 0.
     */
    public double resolveScheduleTime(double currentDuration) {
        // the schedule time is only recalculated when the duration changes
        if (lastPosition != currentDuration) {
            lastPosition = currentDuration;
            cachedScheduleTime = AdTimeParser.parseTimeOffset(this.adItem.getPosition(), currentDuration);
        }
        return cachedScheduleTime;
    }

    public void setAd(Ad ad) {
        this.ad = ad;

        // The ad is added to the current break's list only if that list does not already hold it.
        // A break set later through setAdBreak does not receive the ad here, so the order of setAd
        // and setAdBreak matters.
        if (ad != null && adBreak != null) {
            List<Ad> ads = adBreak.getAds();
            if (!ads.contains(ad)) {
                ads.add(ad);
            }
        }
    }

    public void setAdBreak(AdBreak adBreak) {
        this.adBreak = adBreak;
    }

    public void setAdConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    /**
     * Add a listener for the player errors relayed by {@link #getPlaybackErrorListener()}.
     */
    public void addPlaybackErrorListener(EventListener<PlayerEvent.Error> listener) {
        playbackErrorListeners.add(listener);
    }

    /**
     * Add a listener for the source errors relayed by {@link #getSourceErrorListener()}.
     */
    public void addSourceErrorListener(EventListener<SourceEvent.Error> listener) {
        sourceErrorListeners.add(listener);
    }

    public void setSourceConfig(SourceConfig sourceConfig) {
        this.sourceConfig = sourceConfig;
    }

    /**
     * Setting the same state again notifies no one, so each listener sees every state change once.
     */
    public void setState(AdItemState state) {
        if (this.state != state) {
            this.state = state;
            notifyStateListeners();
        }
    }

    public void addStateListener(AdLoadListener listener) {
        stateListeners.add(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        adErrorListeners.add(listener);
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        adEventListeners.add(listener);
    }

    public void setAdsManager(AdsManager adsManager) {
        // The relays are detached from the previous manager first, so the item never relays events
        // from two managers. The flags are then reset so results from the old manager do not carry
        // over.
        if (this.adsManager != null) {
            this.adsManager.removeAdEventListener(adEventRelay);
            this.adsManager.removeAdErrorListener(adErrorRelay);
        }

        this.adsManager = adsManager;
        this.adsLoaded = false;
        this.fetchFailed = false;

        // A null manager only detaches the old one and leaves both flags cleared.
        if (adsManager != null) {
            this.adsManager.addAdEventListener(adEventRelay);
            this.adsManager.addAdErrorListener(adErrorRelay);
        }
    }

    /**
     * Empties both the playback and the source error sets. The relay listeners stay registered on
     * any player they were added to, but then pass events on to no one.
     */
    public void clearPlaybackErrorListeners() {
        playbackErrorListeners.clear();
        sourceErrorListeners.clear();
    }

    public void removeStateListener(AdLoadListener listener) {
        stateListeners.remove(listener);
    }

    /**
     * @return The ad of this item, if one has been set.
     */
    public Ad getAd() {
        return ad;
    }

    /**
     * @return The {@link AdBreak} of this item, if one has been set.
     */
    public AdBreak getAdBreak() {
        return adBreak;
    }

    /**
     * @return The ad config of this item.
     */
    public AdConfig getAdConfig() {
        return adConfig;
    }

    /**
     * @return The submitted ad item.
     */
    public AdItem getAdItem() {
        return adItem;
    }

    public AdItemState getState() {
        return this.state;
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }

    /**
     * @return The source config of this item.
     */
    public SourceConfig getSourceConfig() {
        return sourceConfig;
    }

    /**
     * @return The listener which relays player errors to the added playback error listeners.
     */
    public EventListener<PlayerEvent.Error> getPlaybackErrorListener() {
        return playbackErrorRelay;
    }

    /**
     * @return The listener which relays source errors to the added source error listeners.
     */
    public EventListener<SourceEvent.Error> getSourceErrorListener() {
        return sourceErrorRelay;
    }

    public int getCurrentSourceIndex() {
        return this.currentSourceIndex;
    }

    public int getSourceCount() {
        return adItem.getSources().length;
    }

    public boolean advanceSourceIndex() {
        // Example: with 3 sources the index moves from 0 to 1 to 2, and the next call returns
        // false and leaves it at 2; with one source it never moves.
        if (getCurrentSourceIndex() < getSourceCount() - 1) {
            this.currentSourceIndex++;
            return true;
        }
        return false;
    }

    public boolean hasNoAdCuePoints() {
        // without an ads manager there are no cue points to check
        if (getAdsManager() == null) {
            return false;
        }

        // True only when a manager exists and reports an empty cue point list; a false result does
        // not tell a missing manager apart from one that has cue points.
        return getAdsManager().getAdCuePoints().size() == 0;
    }

    public boolean isFetchFailed() {
        return fetchFailed;
    }

    public boolean isAdsLoaded() {
        return adsLoaded;
    }

    /**
     * These clear one flag without replacing the ads manager, which would clear both.
     */
    public void clearFetchFailed() {
        this.fetchFailed = false;
    }

    public void clearAdsLoaded() {
        this.adsLoaded = false;
    }
}
