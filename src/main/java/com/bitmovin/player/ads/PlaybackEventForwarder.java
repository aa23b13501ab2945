/*
 * Turns ad tracking callbacks into player events on the shared emitter. An ad start is emitted as
 * Paused, ad progress as TimeChanged, and the finish of an ad as Play. After that finish, time
 * updates are emitted as Playing. A playing flag, cleared when an ad source loads and set when an
 * ad finishes, decides whether time updates are emitted at all. The other callbacks go to the
 * interface's default implementations.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.api.advertising.AdQuartile;
import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;

import org.jetbrains.annotations.NotNull;

/**
 * Forwards ad playback as player events to the event emitter.
 */
public final class PlaybackEventForwarder implements AdTrackingListener {
    private final TypedEventEmitter<Event, PrivateEvent> eventEmitter;

    /**
     * Set only by onAdFinished and cleared by onAdSourceLoaded; while it is false, onAdTimeUpdated
     * emits nothing.
     */
    private boolean playing;

    public PlaybackEventForwarder(final TypedEventEmitter<Event, PrivateEvent> eventEmitter) {
        this.eventEmitter = eventEmitter;
    }

    @Override
    public void onAdBreakStarted() { AdTrackingListener.DefaultImpls.onAdBreakStarted(this); }

    @Override
    public void onAdQuartile(@NotNull final AdQuartile quartile) { AdTrackingListener.DefaultImpls.onAdQuartile(this, quartile); }

    /**
     * Resets the playing state for the newly loaded source.
     *
     * @param sourceConfig the config for the ad's source
     */
    @Override
    public void onAdSourceLoaded(@NotNull final SourceConfig sourceConfig) {
        playing = false;
    }

    @Override
    public void onAdStarted(final double duration) {
        eventEmitter.emit(new PlayerEvent.Paused(duration));
    }

    @Override
    public void onAdProgress(final double currentScheduleTime, final double duration) {
        // Only the current schedule time is forwarded; the duration argument is dropped.
        eventEmitter.emit(new PlayerEvent.TimeChanged(currentScheduleTime));
    }

    @Override
    public void onAdBreakFinished() { AdTrackingListener.DefaultImpls.onAdBreakFinished(this); }

    @Override
    public void onAdFinished(final double duration) {
        // The flag is set after Play is emitted, so every later time update is forwarded as
        // Playing until the next ad source loads.
        eventEmitter.emit(new PlayerEvent.Play(duration));
        playing = true;
    }

    @Override
    public void onAdSkipped() { AdTrackingListener.DefaultImpls.onAdSkipped(this); }

    @Override
    public void onAdTimeUpdated(final double currentScheduleTime) {
        // Playing is only forwarded after a Play event
        if (playing) {
            eventEmitter.emit(new PlayerEvent.Playing(currentScheduleTime));
        }
    }

    @Override
    public void onAdLoadFailed() { AdTrackingListener.DefaultImpls.onAdLoadFailed(this); }

    @Override
    public void onAdsDestroyed() { AdTrackingListener.DefaultImpls.onAdsDestroyed(this); }
}
