/*
 * Emits the player's ad events for progressive ads played by a separate ad player. startAdItem
 * emits AdBreakStarted and then AdStarted and marks an ad active. Quartiles from the ad player are
 * forwarded only while it is active. finishProgressiveAd emits AdFinished and AdBreakFinished and
 * clears the flag, so each break carries one ad. The flag is read and written only in synchronized
 * methods, so a quartile cannot slip in between the two finish events.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.advertising.Ad;
import com.bitmovin.player.api.advertising.AdItem;
import com.bitmovin.player.api.advertising.AdQuartile;
import com.bitmovin.player.api.advertising.AdSourceType;
import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;

public final class ProgressiveAdTracker implements AdEventListener {
    /**
     * Set by startAdItem and cleared by finishProgressiveAd; it gates quartile forwarding and
     * finishing.
     */
    private boolean adActive;
    private final Player adPlayer;
    private final TypedEventEmitter<Event, PrivateEvent> eventEmitter;
    private final LatencyProvider timeService;

    public ProgressiveAdTracker(Player player, TypedEventEmitter<Event, PrivateEvent> typedEventEmitter, LatencyProvider latencyProvider) {
        this.adPlayer = player;
        this.eventEmitter = typedEventEmitter;
        this.timeService = latencyProvider;
    }

    @Override
    public void onAdFinished() {
        AdEventListener.DefaultImpls.onAdFinished(this);
    }

    @Override
    public void onAdLoaded(double d) {
        AdEventListener.DefaultImpls.onAdLoaded(this, d);
    }

    @Override
    public void onAdProgress(double d, double d2) {
        AdEventListener.DefaultImpls.onAdProgress(this, d, d2);
    }

    @Override
    public synchronized void onAdQuartile(AdQuartile adQuartile) {
        // Default handling runs first; the event is then forwarded only between startAdItem and
        // finishProgressiveAd.
        AdEventListener.DefaultImpls.onAdQuartile(this, adQuartile);
        if (this.adActive) {
            this.eventEmitter.emit(new PlayerEvent.AdQuartile(adQuartile));
        }
    }

    @Override
    public void onAdSourceLoaded(SourceConfig sourceConfig) {
        AdEventListener.DefaultImpls.onAdSourceLoaded(this, sourceConfig);
    }

    public final synchronized void finishProgressiveAd(ScheduledAdItem scheduledAdItem) {
        // Emits once per start: a second call, or a call without an earlier start, does nothing.
        if (this.adActive) {
            this.eventEmitter.emit(new PlayerEvent.AdFinished(scheduledAdItem.getAd()));
            this.eventEmitter.emit(new PlayerEvent.AdBreakFinished(scheduledAdItem.getAdBreak()));
            this.adActive = false;
        }
    }

    @Override
    public void onAdStarted() {
        AdEventListener.DefaultImpls.onAdStarted(this);
    }

    @Override
    public void onAdResumed(double d) {
        AdEventListener.DefaultImpls.onAdResumed(this, d);
    }

    /**
     * Does not check adActive, so a second call without finishing emits another break start. The
     * schedule time is resolved against the content duration, and AdStarted also gets the ad
     * player's duration and the click-through URL when the item has an ad.
     */
    public final synchronized void startAdItem(ScheduledAdItem scheduledAdItem) {
        double duration = this.timeService.getDuration();
        AdItem adItem = scheduledAdItem.getAdItem();
        String adPosition = adItem.getPosition();
        this.eventEmitter.emit(new PlayerEvent.AdBreakStarted(scheduledAdItem.getAdBreak()));
        Ad ad = scheduledAdItem.getAd();
        this.eventEmitter.emit(new PlayerEvent.AdStarted(AdSourceType.Progressive, ad == null ? null : ad.getClickThroughUrl(), 0, this.adPlayer.getDuration(), scheduledAdItem.resolveScheduleTime(duration), adPosition, 0.0d, scheduledAdItem.getAd()));
        this.adActive = true;
    }

    @Override
    public void onAdSkipped() {
        AdEventListener.DefaultImpls.onAdSkipped(this);
    }

    @Override
    public void onAdTimeUpdated(double d) {
        AdEventListener.DefaultImpls.onAdTimeUpdated(this, d);
    }

    @Override
    public void onAdBreakFinished() {
        AdEventListener.DefaultImpls.onAdBreakFinished(this);
    }

    @Override
    public void onAdsDestroyed() {
        AdEventListener.DefaultImpls.onAdsDestroyed(this);
    }
}
