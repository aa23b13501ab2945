/*
 * Tracks one ad break at a time through three states (None, AdBreak, Ad) and emits the matching
 * player events, so that break and ad start and finish events come out in order and only once.
 * Every emit goes through nullIfInactive and is skipped when that yields null, though the state
 * still changes. Ads start by two paths: startAdOrSkip for the regular flow, and the try* methods
 * for an early start; pendingSkips links them so the regular start of an ad that already started
 * early emits no second AdStarted. All state-changing methods are synchronized on the instance.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.api.advertising.AdBreak;
import com.bitmovin.player.api.advertising.AdItem;
import com.bitmovin.player.api.advertising.AdQuartile;
import com.bitmovin.player.api.advertising.AdSourceType;
import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.core.ActiveComponentKt;
import com.bitmovin.player.cast.latency.LatencyProvider;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;

public class AdEventSender {
    private final TypedEventEmitter<Event, PrivateEvent> eventEmitter;
    private final LatencyProvider timeService;
    // Ads whose start was already announced early; their next regular start is skipped
    private int pendingSkips;
    private AdState state;

    public AdEventSender(TypedEventEmitter<Event, PrivateEvent> typedEventEmitter, LatencyProvider latencyProvider) {
        this.eventEmitter = typedEventEmitter;
        this.timeService = latencyProvider;
        this.state = AdState.None;
    }

    /**
     * Runs only with the lock held by its callers. When no break is open, the break event comes
     * first, so the first ad emits AdBreakStarted before AdStarted. A null item still opens the
     * break and enters the Ad state but emits no AdStarted. The schedule time is resolved against
     * the content duration, or against 0 when the time service is inactive.
     */
    private final void emitAdStarted(double currentAdTime, double loadedDuration, ScheduledAdItem scheduledAdItem) {
        // Start the ad break with the first started ad
        if (this.state == AdState.None) {
            startAdBreak(scheduledAdItem == null ? null : scheduledAdItem.getAdBreak());
        }
        this.state = AdState.Ad;
        if (scheduledAdItem == null) {
            return;
        }

        double duration = 0;
        LatencyProvider latencyProvider = ActiveComponentKt.nullIfInactive(this.timeService);
        if (latencyProvider != null) {
            duration = latencyProvider.getDuration();
        }

        AdItem adItem = scheduledAdItem.getAdItem();
        double resolvedAdTime = scheduledAdItem.resolveScheduleTime(duration);
        String adPosition = adItem.getPosition();
        TypedEventEmitter<Event, PrivateEvent> typedEventEmitter = ActiveComponentKt.nullIfInactive(this.eventEmitter);
        if (typedEventEmitter != null) {
            typedEventEmitter.emit(new PlayerEvent.AdStarted(AdSourceType.Ima, null, 0, currentAdTime, resolvedAdTime, adPosition, loadedDuration, scheduledAdItem.getAd()));
        }
    }

    /**
     * Ends the break only if one is open, so repeated calls emit AdBreakFinished once.
     */
    public final synchronized void finishAdBreak(AdBreak adBreak) {
        if (this.state == AdState.None) {
            return;
        }
        this.state = AdState.None;
        TypedEventEmitter<Event, PrivateEvent> typedEventEmitter = ActiveComponentKt.nullIfInactive(this.eventEmitter);
        if (typedEventEmitter != null) {
            typedEventEmitter.emit(new PlayerEvent.AdBreakFinished(adBreak));
        }
    }

    /**
     * Quartiles are dropped unless an ad is playing.
     */
    public final synchronized void sendAdQuartile(AdQuartile adQuartile) {
        if (this.state != AdState.Ad) {
            return;
        }
        TypedEventEmitter<Event, PrivateEvent> typedEventEmitter = ActiveComponentKt.nullIfInactive(this.eventEmitter);
        if (typedEventEmitter != null) {
            typedEventEmitter.emit(new PlayerEvent.AdQuartile(adQuartile));
        }
    }

    /**
     * The error is emitted in any state and leaves the sender inside the break rather than in an
     * ad, so later quartiles and finishAd calls for that ad are ignored.
     */
    public final synchronized void sendAdError(PlayerEvent.AdError adError) {
        this.state = AdState.AdBreak;
        TypedEventEmitter<Event, PrivateEvent> typedEventEmitter = ActiveComponentKt.nullIfInactive(this.eventEmitter);
        if (typedEventEmitter != null) {
            typedEventEmitter.emit(adError);
        }
    }

    /**
     * Only an ad in progress can finish; it goes back to the break state, so the next ad can start
     * without a new AdBreakStarted.
     */
    public final synchronized void finishAd(ScheduledAdItem scheduledAdItem) {
        if (this.state != AdState.Ad) {
            return;
        }
        this.state = AdState.AdBreak;
        TypedEventEmitter<Event, PrivateEvent> typedEventEmitter = ActiveComponentKt.nullIfInactive(this.eventEmitter);
        if (typedEventEmitter != null) {
            typedEventEmitter.emit(new PlayerEvent.AdFinished(scheduledAdItem == null ? null : scheduledAdItem.getAd()));
        }
    }

    /**
     * Not synchronized and ignores the state, so a click is forwarded even outside an ad.
     */
    public final void sendAdClicked(String str) {
        TypedEventEmitter<Event, PrivateEvent> typedEventEmitter = ActiveComponentKt.nullIfInactive(this.eventEmitter);
        if (typedEventEmitter != null) {
            typedEventEmitter.emit(new PlayerEvent.AdClicked(str));
        }
    }

    /**
     * Example: after one tryStartAd, pendingSkips is 1, so the next call here lowers it to 0 and
     * emits nothing; the call after that emits normally.
     */
    public final synchronized void startAdOrSkip(double currentAdTime, double loadedDuration, ScheduledAdItem scheduledAdItem) {
        int pending = this.pendingSkips;
        if (pending > 0) {
            this.pendingSkips = pending - 1;
        } else {
            emitAdStarted(currentAdTime, loadedDuration, scheduledAdItem);
        }
    }

    /**
     * Emits unconditionally, even when a break is already open.
     */
    public final synchronized void startAdBreak(AdBreak adBreak) {
        this.state = AdState.AdBreak;
        TypedEventEmitter<Event, PrivateEvent> typedEventEmitter = ActiveComponentKt.nullIfInactive(this.eventEmitter);
        if (typedEventEmitter != null) {
            typedEventEmitter.emit(new PlayerEvent.AdBreakStarted(adBreak));
        }
    }

    /**
     * Moves to the break state whatever the current state is.
     */
    public final synchronized void skipAd(ScheduledAdItem scheduledAdItem) {
        this.state = AdState.AdBreak;
        TypedEventEmitter<Event, PrivateEvent> typedEventEmitter = ActiveComponentKt.nullIfInactive(this.eventEmitter);
        if (typedEventEmitter != null) {
            typedEventEmitter.emit(new PlayerEvent.AdSkipped(scheduledAdItem == null ? null : scheduledAdItem.getAd()));
        }
    }

    /**
     * Returns false without emitting while no early start is pending; otherwise it forwards to
     * sendAdQuartile, which may still drop the quartile, and returns true.
     */
    public final synchronized boolean trySendAdQuartile(AdQuartile adQuartile) {
        if (this.pendingSkips == 0) {
            return false;
        }
        sendAdQuartile(adQuartile);
        return true;
    }

    /**
     * Accepted only when no break is open, so an early start cannot interrupt an existing break.
     * It then counts one pending skip, emits the break and ad start, and returns true.
     */
    public final synchronized boolean tryStartAd(double currentAdTime, double loadedDuration, ScheduledAdItem scheduledAdItem) {
        if (this.state != AdState.None) {
            return false;
        }
        this.pendingSkips++;
        emitAdStarted(currentAdTime, loadedDuration, scheduledAdItem);
        return true;
    }

    /**
     * Returns true whenever an early start is pending, even if finishAd ignores the call;
     * pendingSkips is left unchanged here.
     */
    public final synchronized boolean tryFinishAd(ScheduledAdItem scheduledAdItem) {
        if (this.pendingSkips == 0) {
            return false;
        }
        finishAd(scheduledAdItem);
        return true;
    }

    private enum AdState {
        None,
        AdBreak,
        Ad
    }
}
