/*
 * Estimates the current video frame rate from the times at which frames are rendered. Each
 * frame-rendered callback prunes entries older than a one-second window and then appends the
 * current time. getCurrentVideoFrameRate snapshots the entries still inside the window and
 * converts their average gap into frames per second. The timestamp list is shared between the
 * render callback and readers, so a lock guards it. Unloading a source clears the list, and start
 * and stop register and unregister both listeners.
 */
package com.bitmovin.player.quality2;

import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.core.AbstractStartable;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;
import com.bitmovin.player.util.TimeProvider;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Reflection;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.locks.ReentrantLock;

public final class VideoFrameRateMonitor extends AbstractStartable implements VideoFrameRateProvider {

    private final ExoPlayerWrapper player;
    private final TypedEventEmitter<Event, PrivateEvent> eventEmitter;
    private final TimeProvider timeProvider;

    /**
     * Window length in milliseconds; it is also the factor that turns an average interval in
     * milliseconds into frames per second.
     */
    static final long FRAME_WINDOW_MS = 1000;

    /**
     * Stays in ascending order as long as the time provider does not go backwards, which the
     * prefix-only pruning relies on.
     */
    private final List<Long> frameTimestamps = new ArrayList<>();
    private final ReentrantLock lock = new ReentrantLock();

    // The same instances are used for registering and unregistering
    private final kotlin.jvm.functions.Function0<Unit> frameRenderedListener = () -> {
        recordFrameTimestamp();
        return Unit.INSTANCE;
    };
    private final kotlin.jvm.functions.Function1<SourceEvent.Unloaded, Unit> sourceUnloadedListener = event -> {
        onSourceUnloaded(event);
        return Unit.INSTANCE;
    };

    public VideoFrameRateMonitor(ExoPlayerWrapper bitmovinExoPlayer, TypedEventEmitter<Event, PrivateEvent> eventEmitter, TimeProvider timeProvider) {
        this.player = bitmovinExoPlayer;
        this.eventEmitter = eventEmitter;
        this.timeProvider = timeProvider;
    }

    private float calculateFrameRate() {
        final long now = timeProvider.getCurrentTime();
        // The list is only pruned when a frame arrives, so after rendering stops it still holds
        // old entries; the window is applied again here at read time, which lets the rate drop to
        // 0.
        final long windowStart = now - FRAME_WINDOW_MS;

        List<Long> timestamps;
        lock.lock();
        try {
            if (frameTimestamps.isEmpty()) {
                timestamps = CollectionsKt.emptyList();
            } else {
                // Keep the trailing timestamps that lie within the window
                ListIterator<Long> iterator = frameTimestamps.listIterator(frameTimestamps.size());
                boolean allInWindow = true;
                while (iterator.hasPrevious()) {
                    if (iterator.previous() < windowStart) {
                        iterator.next();
                        allInWindow = false;
                        break;
                    }
                }
                if (allInWindow) {
                    timestamps = CollectionsKt.toList(frameTimestamps);
                } else {
                    // Number of entries from the iterator position to the end; it is 0 when even
                    // the newest timestamp is outside the window.
                    int count = frameTimestamps.size() - iterator.nextIndex();
                    if (count != 0) {
                        List<Long> recent = new ArrayList<>(count);
                        while (iterator.hasNext()) {
                            recent.add(iterator.next());
                        }
                        timestamps = recent;
                    } else {
                        timestamps = CollectionsKt.emptyList();
                    }
                }
            }
        } finally {
            lock.unlock();
        }

        // With no interval to average, the count is returned as is: 0 frames gives 0 fps and 1
        // frame gives 1 fps.
        if (timestamps.size() < 2) {
            return timestamps.size();
        }

        float averageInterval = FrameRatesKt.averageFrameInterval(timestamps);
        // An average gap of 40 ms gives (1 / 40) * 1000 = 25 fps.
        return (1 / averageInterval) * FRAME_WINDOW_MS;
    }

    private void clearFrameTimestamps() {
        lock.lock();
        try {
            frameTimestamps.clear();
        } finally {
            lock.unlock();
        }
    }

    private boolean recordFrameTimestamp() {
        lock.lock();
        try {
            final long now = timeProvider.getCurrentTime();

            // Pruning before the append keeps the list at no more than one window of entries.
            FrameRatesKt.removeWhile(frameTimestamps, new FrameTimestampFilter(now));

            return frameTimestamps.add(now);
        } finally {
            lock.unlock();
        }
    }

    private void onSourceUnloaded(SourceEvent.Unloaded unloadedEvent) {
        clearFrameTimestamps();
    }

    @Override
    public float getCurrentVideoFrameRate() {
        return calculateFrameRate();
    }

    @Override
    public void start() {
        super.start();

        player.addFrameRenderedListener(frameRenderedListener);

        // Clearing on unload keeps timestamps from the previous source out of the next rate
        // estimate.
        eventEmitter.on(Reflection.getOrCreateKotlinClass(SourceEvent.Unloaded.class), sourceUnloadedListener);
    }

    @Override
    public void stop() {
        // Unregisters in the reverse order of start, using the same listener instances.
        eventEmitter.off(sourceUnloadedListener);
        player.removeFrameRenderedListener(frameRenderedListener);

        super.stop();
    }
}
