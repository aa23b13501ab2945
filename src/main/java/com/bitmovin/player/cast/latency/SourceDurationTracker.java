/*
 * Tracks the duration of one source's window in the player timeline and emits DurationChanged when
 * it settles on a new non-live value. A timeline listener, attached in start and removed in stop,
 * feeds source-update timelines into updateDuration. The DurationHolder field is used only for
 * change detection, while getDuration reads the current timeline afresh on each call.
 */
package com.bitmovin.player.cast.latency;

import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.core.AbstractStartable;
import com.bitmovin.player.core.InternalSource;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.exoplayer.TimelineHelper;
import com.bitmovin.player.util.TimeUnits;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;

public final class SourceDurationTracker extends AbstractStartable implements DurationProvider {

    private final TypedEventEmitter<SourceEvent, PrivateEvent> eventEmitter;
    private final ExoPlayerWrapper exoPlayer;
    private final InternalSource source;
    private final Player.EventListener listener;

    private DurationHolder duration;

    public SourceDurationTracker(TypedEventEmitter<SourceEvent, PrivateEvent> eventEmitter,
                                 ExoPlayerWrapper exoPlayer,
                                 InternalSource source) {
        this.eventEmitter = eventEmitter;
        this.exoPlayer = exoPlayer;
        this.source = source;
        // -1.0 marks "no duration seen yet". updateDuration uses it to skip the event on the first
        // real value.
        this.duration = new DurationHolder(-1.0d, false);
        this.listener = new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                // Only source updates of the timeline are of interest
                if (reason != 1) {
                    return;
                }
                // The window is looked up by this source's ID, so other sources' windows in a
                // shared timeline are ignored.
                SourceDurationTracker.this.updateDuration(TimelineHelper.getSourceWindow(timeline, SourceDurationTracker.this.source.getId()));
            }
        };
    }

    private final void updateDuration(Timeline.Window window) {
        long windowDuration = window.getDurationMs();
        // Returns early when the value is unchanged after conversion or the window duration is
        // unset, leaving the holder as it was.
        if (!DurationUtils.isDurationOutOfSync(this.duration.getDuration(), windowDuration))
            return;

        DurationHolder previousDuration = this.duration;
        this.duration = new DurationHolder(TimeUnits.millisToSeconds(windowDuration), window.isLive);

        boolean hadNoPreviousDuration = previousDuration.getDuration() == -1.0d;
        // No event is emitted for the first duration or for a live window. The holder is still
        // updated, so a later non-live value is compared against it.
        if (!hadNoPreviousDuration && !window.isLive) {
            // A previous live value is reported as infinity. For example, going from live to a
            // 120,000 ms window reports infinity and the converted 120,000 ms.
            this.eventEmitter.emit(new SourceEvent.DurationChanged(previousDuration.isLive() ? Double.POSITIVE_INFINITY : previousDuration.getDuration(), TimeUnits.millisToSeconds(windowDuration)));
        }

    }

    @Override
    public double getDuration() {
        // Returns -1.0 when the timeline holds no window for this source.
        Timeline.Window window = TimelineHelper.findSourceWindow(this.exoPlayer.getCurrentTimeline(), this.source.getId());
        if (window == null) {
            return -1.0;
        }

        if (window.isLive) {
            return Double.POSITIVE_INFINITY;
        }

        Long duration = window.getDurationMs();
        // The TIME_UNSET value becomes null and falls through to -1.0.
        if (!(duration != -9223372036854775807L)) {
            duration = null;
        }

        if (duration != null) {
            return TimeUnits.millisToSeconds(duration);
        }

        return -1.0;
    }

    @Override
    public void start() {
        super.start();
        exoPlayer.addListener(listener);
    }

    @Override
    public void stop() {
        exoPlayer.removeListener(listener);
        super.stop();
    }
}
