/*
 * Keeps an NtpClient synchronized against the sources in the live synchronization config and
 * derives a clock offset from its result. start copies the config entries and schedules a
 * ClockSyncTask on a fresh Timer, running at once and then every 10 seconds; stop cancels the
 * timer. The task walks the entries in order, staying on a source while it answers and moving on
 * when it fails. getClockOffset reads the NtpClient's last result, or the local clocks when there
 * is none.
 */
package com.bitmovin.player.cast.latency.clock;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.live.SynchronizationConfigEntry;
import com.bitmovin.player.core.AbstractStartable;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.PrivateEvent;
import com.bitmovin.player.event.TypedEventEmitter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ClockSyncController extends AbstractStartable implements ClockOffsetProvider {
    private Timer timer;
    private TimerTask timerTask;
    private List<SynchronizationConfigEntry> synchronizationEntries;
    private NtpClient clockSync;
    private TypedEventEmitter<Event, PrivateEvent> eventEmitter;
    private PlayerConfigService configService;

    public ClockSyncController(
        @NonNull TypedEventEmitter<Event, PrivateEvent> eventEmitter,
        @NonNull PlayerConfigService configService
    ) {
        this(eventEmitter, configService, new NtpClient());
    }

    public ClockSyncController(
        @NonNull TypedEventEmitter<Event, PrivateEvent> eventEmitter,
        @NonNull PlayerConfigService configService,
        @NonNull NtpClient clockSync
    ) {
        this.eventEmitter = eventEmitter;
        this.configService = configService;
        this.clockSync = clockSync;
    }

    private void rescheduleSync() {
        // Cancelling the old timer first keeps a restart from leaving two tasks syncing against
        // the same NtpClient.
        if (timer != null) timer.cancel();

        timer = createTimer();
        // A timer is still created when there are no entries, but nothing is scheduled on it, so
        // no sync happens and getClockOffset uses the local clocks.
        if (synchronizationEntries == null || synchronizationEntries.isEmpty()) return;

        timerTask = new ClockSyncTask(clockSync, synchronizationEntries);
        timer.scheduleAtFixedRate(timerTask, 0, 10000);
    }

    private static List<SynchronizationConfigEntry> extractSynchronizationEntries(@NonNull PlayerConfig playerConfig) {
        return playerConfig.getLiveConfig().getSynchronization();
    }

    private void loadSynchronizationEntries(@NonNull PlayerConfig playerConfig) {
        List<SynchronizationConfigEntry> synchronizationEntries =
            extractSynchronizationEntries(playerConfig);

        // A null list keeps whatever entries were loaded before, so a restart without a
        // synchronization config reuses the previous sources.
        if (synchronizationEntries == null) {
            return;
        }

        // The copy keeps the task, which indexes into this list, apart from later changes to the
        // config's list.
        this.synchronizationEntries = new ArrayList<>(synchronizationEntries);
    }

    @VisibleForTesting
    public Timer createTimer() {
        return new Timer();
    }

    @Override
    public void start() {
        loadSynchronizationEntries(configService.getPlayerConfig());
        rescheduleSync();

        super.start();
    }

    @Override
    public void stop() {
        if (timer != null) {
            timer.cancel();
        }

        super.stop();
    }

    @Override
    public long getClockOffset() {
        long systemTimeMillis, elapsedRealTimeMillis;

        // An offset of zero is treated as never synced, and the wall clock and elapsedRealtime are
        // then read together.
        if (clockSync.getOffset() == 0L) {
            systemTimeMillis = System.currentTimeMillis();
            elapsedRealTimeMillis = SystemClock.elapsedRealtime();
        } else {
            // Otherwise the synced time is paired with the elapsedRealtime taken when its reply
            // arrived. For example, 1605 and 600 give 1005, and adding 1005 to a later
            // elapsedRealtime of 900 yields the synced time 1905.
            systemTimeMillis = clockSync.getOffset();
            elapsedRealTimeMillis = clockSync.getElapsedAtSync();
        }

        // Android clock offset is the difference between system and elapsedRealtime
        return systemTimeMillis - elapsedRealTimeMillis;
    }

    private static class ClockSyncTask extends TimerTask {
        private List<SynchronizationConfigEntry> entries;
        private NtpClient ntpClient;
        private int stableCount = 0;
        private int currentIndex = 0;

        ClockSyncTask(
            @NonNull NtpClient ntpClient,
            @NonNull List<SynchronizationConfigEntry> entries
        ) {
            this.ntpClient = ntpClient;
            this.entries = entries;
        }

        @Override
        public void run() {
            SynchronizationConfigEntry next = entries.get(currentIndex);

            // Each attempt waits at most 2000 ms for a reply, well inside the 10-second period.
            boolean succeeded = ntpClient.syncWithServer(next.getSource(), 2000);

            if (succeeded) {
                // A success keeps currentIndex, so the same source is used on the next run.
                stableCount++;
                return;
            }

            // On failure the next source is tried on the next run; after the last one the index
            // wraps to 0.
            currentIndex++;
            if (currentIndex < entries.size()) return;

            currentIndex = 0;

            // The task cancels itself only after a full pass in which no attempt has ever
            // succeeded; with three sources failing from the start, that happens on the third run,
            // 20 seconds after scheduling. Once any sync has succeeded, failures keep cycling
            // through the sources indefinitely.
            if (stableCount != 0) return;

            this.cancel();
        }
    }
}
