package com.bitmovin.player.ads;

import android.content.Context;

import com.bitmovin.player.api.advertising.AdTagType;
import com.bitmovin.player.api.advertising.AdvertisingConfig;
import com.bitmovin.player.api.advertising.AdsManagerAvailableCallback;
import com.bitmovin.player.api.advertising.BeforeInitializationCallback;
import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.util.TimeUnits;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads ad items of the IMA source type through the IMA SDK: it requests the current ad tag of the
 * item and hands the resulting AdsManager to the item. The IMA AdsLoader is created on the first
 * request and lives until {@link #release()}.
 */
final class ImaAdLoader implements AdLoader {
    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(ImaAdLoader.class);

    private final Context context;
    private final TypedEventEmitter<Event, PrivateEvent> eventEmitter;
    private final PlayerConfigService configService;
    private final LatencyProvider timeService;
    private final AdDisplayContainer adDisplayContainer;
    // Start of each pending request, in ms since boot, for the download time of AdManifestLoaded;
    // in request order
    private final Map<ScheduledAdItem, Long> requestTimes = new LinkedHashMap<>();

    private AdLoaderListener listener;
    private AdsLoader adsLoader;

    private final AdsLoader.AdsLoadedListener adsLoadedListener = this::onAdsManagerLoaded;
    private final AdErrorEvent.AdErrorListener adErrorListener = this::onAdError;

    ImaAdLoader(Context context, TypedEventEmitter<Event, PrivateEvent> eventEmitter, PlayerConfigService configService,
                LatencyProvider timeService, AdDisplayContainer adDisplayContainer) {
        this.context = context;
        this.eventEmitter = eventEmitter;
        this.configService = configService;
        this.timeService = timeService;
        this.adDisplayContainer = adDisplayContainer;
    }

    @Override
    public void setListener(AdLoaderListener adLoaderListener) {
        this.listener = adLoaderListener;
    }

    /**
     * Moves the item to LOADING, gives it an IMA ad break for its current source and requests that
     * source's tag. The item becomes LOADED once IMA returns an AdsManager; a failure is reported
     * to the listener.
     */
    @Override
    public void loadAd(ScheduledAdItem scheduledAdItem) {
        if (scheduledAdItem == null) {
            return;
        }
        scheduledAdItem.setState(AdItemState.LOADING);

        ImaAdBreakImpl adBreak = new ImaAdBreakImpl(scheduledAdItem, timeService.getDuration(), AdTagType.Vast);
        scheduledAdItem.setAdConfig(adBreak);
        scheduledAdItem.setAdBreak(adBreak);

        AdsLoader loader = getOrCreateAdsLoader();
        ImaSdkFactory imaSdkFactory = AdUtilsKt.getImaSdkFactory();
        if (loader == null || imaSdkFactory == null) {
            reportFailure(scheduledAdItem, AdError.AdErrorCode.FAILED_TO_REQUEST_ADS.getErrorNumber(),
                    "The IMA SDK could not be initialized.");
            return;
        }

        eventEmitter.emit(new PlayerEvent.AdManifestLoad(adBreak, adBreak));

        AdsRequest adsRequest = imaSdkFactory.createAdsRequest();
        adsRequest.setAdTagUrl(AdPlayerUtilsKt.currentAdTag(scheduledAdItem));
        adsRequest.setUserRequestContext(scheduledAdItem);
        // IMA follows the content time to know when the cue points of an ad schedule are reached.
        adsRequest.setContentProgressProvider(this::getContentProgress);
        synchronized (requestTimes) {
            requestTimes.put(scheduledAdItem, android.os.SystemClock.elapsedRealtime());
        }
        loader.requestAds(adsRequest);
    }

    @Override
    public void release() {
        if (adsLoader != null) {
            adsLoader.removeAdsLoadedListener(adsLoadedListener);
            adsLoader.removeAdErrorListener(adErrorListener);
            adsLoader.release();
            adsLoader = null;
        }
        synchronized (requestTimes) {
            requestTimes.clear();
        }
        listener = null;
    }

    /**
     * Ad breaks are not played automatically: the settings are created with autoplay off, so the
     * ad manager starts each break itself once it is ready. The beforeInitialization callback of
     * the advertising config may change the settings before the loader is created. Returns null
     * when the IMA SDK cannot be set up.
     */
    private AdsLoader getOrCreateAdsLoader() {
        if (adsLoader != null) {
            return adsLoader;
        }
        ImaSdkFactory imaSdkFactory = AdUtilsKt.getImaSdkFactory();
        if (imaSdkFactory == null || adDisplayContainer == null) {
            return null;
        }
        try {
            ImaSdkSettings imaSdkSettings = imaSdkFactory.createImaSdkSettings();
            imaSdkSettings.setAutoPlayAdBreaks(false);
            BeforeInitializationCallback beforeInitialization = getAdvertisingConfig().getBeforeInitialization();
            if (beforeInitialization != null) {
                beforeInitialization.beforeInitialization(imaSdkSettings);
            }
            AdsLoader loader = imaSdkFactory.createAdsLoader(context, imaSdkSettings, adDisplayContainer);
            loader.addAdsLoadedListener(adsLoadedListener);
            loader.addAdErrorListener(adErrorListener);
            adsLoader = loader;
        } catch (RuntimeException e) {
            logger.error("Could not create the IMA ads loader", e);
        }
        return adsLoader;
    }

    private AdvertisingConfig getAdvertisingConfig() {
        return configService.getPlayerConfig().getAdvertisingConfig();
    }

    private VideoProgressUpdate getContentProgress() {
        double duration = timeService.getDuration();
        if (duration <= 0 || Double.isInfinite(duration)) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        return new VideoProgressUpdate(TimeUnits.secondsToMillisRounded(timeService.getCurrentTime()),
                TimeUnits.secondsToMillisRounded(duration));
    }

    /**
     * The AdsManager goes to the item before the item turns LOADED, so the ad manager finds it
     * there. The adsManagerAvailable callback of the advertising config sees it first.
     */
    private void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
        Object requestContext = event.getUserRequestContext();
        if (!(requestContext instanceof ScheduledAdItem)) {
            return;
        }
        ScheduledAdItem scheduledAdItem = (ScheduledAdItem) requestContext;
        AdsManager adsManager = event.getAdsManager();
        scheduledAdItem.setAdsManager(adsManager);

        AdsManagerAvailableCallback adsManagerAvailableCallback = getAdvertisingConfig().getAdsManagerAvailableCallback();
        if (adsManagerAvailableCallback != null) {
            adsManagerAvailableCallback.onAdsManagerAvailable(adsManager);
        }
        adsManager.init();

        long downloadTime = 0;
        Long requestTime;
        synchronized (requestTimes) {
            requestTime = requestTimes.remove(scheduledAdItem);
        }
        if (requestTime != null) {
            downloadTime = android.os.SystemClock.elapsedRealtime() - requestTime;
        }
        if (scheduledAdItem.getAdConfig() != null) {
            eventEmitter.emit(new PlayerEvent.AdManifestLoaded(scheduledAdItem.getAdConfig(), scheduledAdItem.getAdBreak(), downloadTime));
        }
        scheduledAdItem.setState(AdItemState.LOADED);
    }

    private void onAdError(AdErrorEvent adErrorEvent) {
        Object requestContext = adErrorEvent.getUserRequestContext();
        ScheduledAdItem scheduledAdItem = requestContext instanceof ScheduledAdItem ? (ScheduledAdItem) requestContext : null;
        synchronized (requestTimes) {
            if (scheduledAdItem == null && !requestTimes.isEmpty()) {
                // IMA reports some request errors without the request context: they belong to the
                // oldest pending request.
                Iterator<ScheduledAdItem> pending = requestTimes.keySet().iterator();
                scheduledAdItem = pending.next();
            }
            if (scheduledAdItem != null) {
                requestTimes.remove(scheduledAdItem);
            }
        }
        AdError error = adErrorEvent.getError();
        reportFailure(scheduledAdItem, error.getErrorCodeNumber(), error.getMessage());
    }

    private void reportFailure(ScheduledAdItem scheduledAdItem, int code, String message) {
        logger.debug("Loading the IMA ad failed: {} {}", code, message);
        AdLoaderListener adLoaderListener = this.listener;
        if (adLoaderListener != null) {
            adLoaderListener.onLoadFailed(scheduledAdItem, code, message,
                    scheduledAdItem == null ? null : scheduledAdItem.getAdConfig());
        }
    }
}
