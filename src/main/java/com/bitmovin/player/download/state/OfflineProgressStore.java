/*
 * Keeps a download resume state and two running totals, completed task count and completed task
 * weight, in memory, and mirrors each to its own file through a store object. The constructor
 * loads all three from their files. Each mutator updates the field first and then writes it
 * through. reload re-reads whatever the stores return once their files are cleared.
 */
package com.bitmovin.player.download.state;

import android.util.Log;

import com.bitmovin.player.offline.persistence.ResumeState;
import com.bitmovin.player.offline.persistence.ResumeStateStore;
import com.bitmovin.player.offline.persistence.RetryCountStore;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.IOException;

/**
 * Stores the offline download progress
 */
public final class OfflineProgressStore {
    /**
     * Mirror of offlineStateStore; after a failed write it holds a newer value than the file.
     */
    private ResumeState state;

    private final ResumeStateStore offlineStateStore;
    private final RetryCountStore completedTasksStore;
    private final RetryCountStore completedWeightStore;

    /**
     * Running sum of the weights passed to addCompletedWeight, written to completedWeightStore
     * after each change.
     */
    private int completedTaskWeight;
    private int completedTaskCount;

    public OfflineProgressStore(final File completedTasksFile, final File completedTaskWeightFile, final File offlineStateFile) {
        Intrinsics.checkNotNullParameter(completedTasksFile, "completedTasksFile");
        Intrinsics.checkNotNullParameter(completedTaskWeightFile, "completedTaskWeightFile");
        Intrinsics.checkNotNullParameter(offlineStateFile, "offlineStateFile");
        this.offlineStateStore = new ResumeStateStore(offlineStateFile);
        this.completedTasksStore = new RetryCountStore(completedTasksFile);
        this.completedWeightStore = new RetryCountStore(completedTaskWeightFile);

        this.state = offlineStateStore.read();
        this.completedTaskCount = completedTasksStore.read();
        this.completedTaskWeight = completedWeightStore.read();
    }

    /**
     * Write failures are printed and swallowed, so callers do not see them and the in-memory total
     * stays ahead of the file until a later write succeeds.
     */
    private void persistCompletedWeight() {
        try {
            completedWeightStore.write(completedTaskWeight);
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    private void persistCompletedCount() {
        try {
            completedTasksStore.write(completedTaskCount);
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    public ResumeState getState() {
        return state;
    }

    public void setState(final ResumeState state) {
        Intrinsics.checkNotNullParameter(state, "state");
        this.state = state;
        try {
            offlineStateStore.write(state);
        } catch (final IOException e) {
            Log.d("Bitmovin", "Could not store download manager state");
            e.printStackTrace();
        }
    }

    public int getCompletedTaskWeight() {
        return completedTaskWeight;
    }

    /**
     * Adds weight to the total and writes the result: 10 plus 3 gives 13 in memory and in the
     * file, and a negative weight lowers the total.
     */
    public void addCompletedWeight(final int weight) {
        synchronized (Integer.valueOf(completedTaskWeight)) {
            completedTaskWeight = getCompletedTaskWeight() + weight;
            persistCompletedWeight();
        }
    }

    public int getCompletedTaskCount() {
        return completedTaskCount;
    }

    /**
     * Adds one to the count and writes it through, so 4 becomes 5 both in memory and in
     * completedTasksStore.
     */
    public void incrementCompletedCount() {
        synchronized (Integer.valueOf(completedTaskCount)) {
            completedTaskCount = getCompletedTaskCount() + 1;
            persistCompletedCount();
        }
    }

    public void reload() {
        // Clear the persisted values, then read them back from the stores
        offlineStateStore.clear();
        completedTasksStore.clear();
        completedWeightStore.clear();

        this.state = offlineStateStore.read();
        this.completedTaskCount = completedTasksStore.read();
        this.completedTaskWeight = completedWeightStore.read();
    }
}
