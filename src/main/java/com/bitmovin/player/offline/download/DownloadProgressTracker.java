/*
 * Computes a weighted 0 to 100 progress figure over a chosen set of download task ids and pushes
 * it to a listener at a fixed interval. Work runs on a private HandlerThread, and delivery goes
 * through the main-looper handler. start() begins a self-rescheduling loop: run() calls
 * updateProgress(), which hops to the progress thread if needed, computes getProgress(), hands the
 * value to the listener and re-posts itself after updateIntervalMs. stop() ends the loop, and
 * reset() also forgets the task ids.
 */
package com.bitmovin.player.offline.download;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.bitmovin.player.offline.download2.BitmovinDownloadManager;
import com.bitmovin.player.util.media.MediaUtils;
import com.google.android.exoplayer2.offline.Download;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public class DownloadProgressTracker implements Runnable {

    private final BitmovinDownloadManager downloadManager;
    private final HandlerThread progressThread;
    private final Handler progressHandler;
    private final Handler mainHandler;
    /**
     * Only downloads whose request id is in this list count toward progress. addTask and
     * removeTask keep it free of duplicates.
     */
    private final List<String> taskIds;
    private Function1<? super Float, Unit> progressListener;
    /**
     * Read by updateProgress to decide whether to schedule the next run. Set by start and cleared
     * by stop.
     */
    private boolean tracking;
    private long updateIntervalMs;

    public DownloadProgressTracker(BitmovinDownloadManager downloadManager, long updateIntervalMs) {
        Intrinsics.checkNotNullParameter(downloadManager, "downloadManager");
        this.downloadManager = downloadManager;
        this.updateIntervalMs = updateIntervalMs;

        // The thread is started before its looper is read below, because HandlerThread.getLooper
        // has no looper to return for a thread that was never started.
        HandlerThread handlerThread = DownloadProgressUtils.createHandlerThread("ProgressHandlerThread");
        handlerThread.start();
        this.progressThread = handlerThread;

        Looper mainLooper = Looper.getMainLooper();
        Intrinsics.checkNotNullExpressionValue(mainLooper, "getMainLooper()");
        this.mainHandler = DownloadProgressUtils.createHandler(mainLooper);

        Looper looper = handlerThread.getLooper();
        Intrinsics.checkNotNullExpressionValue(looper, "progressThread.looper");
        this.progressHandler = DownloadProgressUtils.createHandler(looper);
        this.taskIds = new CopyOnWriteArrayList();
    }

    private void notifyProgress(final float progress) {
        // dispatchProgress reads the listener when it runs, not when the value was computed. If no
        // listener is set by then, the value is dropped.
        MediaUtils.runOnMainThread(mainHandler, () -> dispatchProgress(this, progress));
    }

    private static final void dispatchProgress(DownloadProgressTracker this$0, float progress) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Function1<? super Float, Unit> progressListener = this$0.getProgressListener();
        if (progressListener != null) {
            progressListener.invoke(progress);
        }

    }

    /**
     * Completed task weight counts as fully done. Example: a completed weight of 5 gives a sum of
     * 500. One tracked download of weight 10 at 40% adds 10 to the weight and 400 to the sum, so
     * the result is 900 / 15 = 60.0. With no completed weight and no tracked downloads the result
     * is 0.0.
     */
    public double getProgress() {
        synchronized (this) {
            // completed tasks count fully, tracked running downloads by their weighted percentage
            int totalWeight = downloadManager.getCompletedTaskWeight();
            double weightedProgress = totalWeight * 100.0;

            Iterable<Download> currentDownloads = downloadManager.getCurrentDownloads();
            Intrinsics.checkNotNullExpressionValue(currentDownloads, "downloadManager.currentDownloads");
            List<Download> trackedDownloads = new ArrayList<>();
            for (Download download : currentDownloads) {
                if (taskIds.contains(download.request.id)) {
                    trackedDownloads.add(download);
                }
            }

            for (Download download : trackedDownloads) {
                Intrinsics.checkNotNullExpressionValue(download, "download");
                totalWeight += DownloadProgressUtils.getDownloadWeight(download);
                // Negative percentages are clamped to 0, so a download with unknown progress adds
                // weight but no progress.
                weightedProgress += RangesKt.coerceAtLeast(download.getPercentDownloaded(), 0.0F) * DownloadProgressUtils.getDownloadWeight(download);
            }

            return totalWeight != 0 ? weightedProgress / totalWeight : 0.0;
        }
    }

    public Function1<Float, Unit> getProgressListener() {
        return (Function1<Float, Unit>) progressListener;
    }

    public void setProgressListener(Function1<? super Float, Unit> listener) {
        progressListener = listener;
    }

    public synchronized void addTask(String taskId) {
        Intrinsics.checkNotNullParameter(taskId, "taskId");

        if (taskIds.contains(taskId)) {
            return;
        }

        taskIds.add(taskId);
    }

    /**
     * Stopping first cancels any pending run before the task list is emptied.
     */
    public synchronized void reset() {
        stop();
        taskIds.clear();
    }

    public synchronized void removeTask(String taskId) {
        Intrinsics.checkNotNullParameter(taskId, "taskId");

        if (!taskIds.contains(taskId)) {
            return;
        }

        taskIds.remove(taskId);
    }

    /**
     * True only if a tracked download is in Download.STATE_DOWNLOADING (2) or STATE_REMOVING (5).
     * Queued, stopped, failed or finished downloads, and an empty task list, give false.
     */
    public synchronized boolean hasActiveDownloads() {
        Iterable<Download> currentDownloads = downloadManager.getCurrentDownloads();
        Intrinsics.checkNotNullExpressionValue(currentDownloads, "downloadManager.currentDownloads");
        List<Download> trackedDownloads = new ArrayList<>();
        Iterator<Download> downloadIterator = currentDownloads.iterator();

        while (downloadIterator.hasNext()) {
            Download download = downloadIterator.next();
            if (taskIds.contains(download.request.id)) {
                trackedDownloads.add(download);
            }
        }

        if (!trackedDownloads.isEmpty()) {
            for (Download download : trackedDownloads) {
                if (download.state == 2 || download.state == 5) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    public synchronized boolean hasTasks() {
        return taskIds.size() > 0;
    }

    /**
     * Ends the progress thread's looper. Later posts to progressHandler are not processed, so the
     * tracker produces no more updates after this.
     */
    public synchronized void quitThread() {
        progressThread.quit();
    }

    /**
     * tracking is set before the first update so that this update schedules the following one.
     */
    public synchronized void start() {
        tracking = true;
        updateProgress();
    }

    public synchronized void stop() {
        tracking = false;
        // stop and updateProgress share the monitor. So stop runs either before an update, which
        // then does not reschedule, or after it, removing the delayed run that update posted.
        progressHandler.removeCallbacks(this);
    }

    public synchronized void updateProgress() {
        // When called from any other thread, the work is posted to the progress thread, so
        // getProgress never runs on the caller's thread.
        if (!Intrinsics.areEqual(Looper.myLooper(), progressThread.getLooper())) {
            progressHandler.post(this);
            return;
        }

        float progress = (float) getProgress();

        notifyProgress(progress);

        if (tracking) {
            // Removing first keeps at most one delayed run queued, even when updateProgress is
            // also called directly while the loop is active.
            progressHandler.removeCallbacks(this);
            progressHandler.postDelayed(this, updateIntervalMs);
        }
    }

    @Override
    public void run() {
        updateProgress();
    }
}
