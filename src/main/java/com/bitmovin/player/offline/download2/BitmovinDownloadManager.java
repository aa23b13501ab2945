/*
 * Extends ExoPlayer's DownloadManager in three ways. Downloads run only while a license check
 * passes, requirements come from a pluggable scheduler provider, and the pause state survives
 * restarts. The constructor swaps in its own internal handler and requirements watcher through
 * installHooks, restores the stored suspended or resumable state, and then registers the object as
 * its own listener. pauseDownloads and resumeDownloads move a small state machine; the onIdle and
 * onDownloadChanged callbacks confirm those moves, write the result to OfflineProgressStore and
 * notify OfflineStateListeners. Both static providers must be set through Companion before any
 * instance is built, because the constructor reads them.
 */
package com.bitmovin.player.offline.download2;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.offline.DownloaderFactory;
import com.google.android.exoplayer2.offline.WritableDownloadIndex;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;

import com.bitmovin.player.deficiency.ThrowableUtils;
import com.bitmovin.player.offline.download.DownloadProgressUtils;
import com.bitmovin.player.download.state.OfflineProgressStore;
import com.bitmovin.player.download.state.ReadinessCheck;
import com.bitmovin.player.download.state.SchedulerFactory;
import com.bitmovin.player.offline.persistence.ResumeState;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class BitmovinDownloadManager extends DownloadManager implements DownloadManager.Listener {

    /**
     * Shared by every instance and read during construction through Companion.getLicenseProvider,
     * which throws if it was never set.
     */
    public static ReadinessCheck licenseProvider;
    /**
     * Supplies both the requirements and the watcher that checks them; getRequirements and
     * setRequirements go straight to it.
     */
    public static SchedulerFactory requirementsProvider;
    public static final Companion Companion = new Companion(null);
    /**
     * None means no pause or resume is waiting to be confirmed; Paused waits for onIdle, Resumed
     * waits for the next onDownloadChanged.
     */
    private PauseState state = PauseState.None;
    private Set<OfflineStateListener> listeners = new HashSet<>();
    /**
     * Holds the resume state and the completed task count and weight, backed by the three files
     * given to the constructor.
     */
    private final OfflineProgressStore stateStore;

    public BitmovinDownloadManager(Context context, WritableDownloadIndex downloadIndex, DownloaderFactory downloaderFactory, File downloadStateFile, File completedTaskCountFile, File completedTaskWeightFile) {
        super(context, downloadIndex, downloaderFactory);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(downloadIndex, "downloadIndex");
        Intrinsics.checkNotNullParameter(downloaderFactory, "downloaderFactory");
        Intrinsics.checkNotNullParameter(downloadStateFile, "downloadStateFile");
        Intrinsics.checkNotNullParameter(completedTaskCountFile, "completedTaskCountFile");
        Intrinsics.checkNotNullParameter(completedTaskWeightFile, "completedTaskWeightFile");
        // Must run right after the base constructor and before the stored state is applied, so the
        // pause or resume below reaches the replacement handler.
        installHooks(downloadIndex, downloaderFactory);

        this.stateStore = new OfflineProgressStore(downloadStateFile, completedTaskCountFile, completedTaskWeightFile);

        // Example: a store left at Suspended calls pauseDownloads, which changes nothing if
        // downloads are already paused; any other state calls resumeDownloads, which moves None to
        // Resumed so the next download change marks the store Resumable.
        if (this.stateStore.getState() == ResumeState.Suspended) {
            pauseDownloads();
        } else {
            resumeDownloads();
        }

        // Registered last; from here on this object's own callbacks update the store and the
        // listeners.
        addListener(this);
    }

    /**
     * Called from onIdle while holding the state lock; the order of a HashSet is not defined, so
     * listeners must not rely on being called in any order.
     */
    private final void notifySuspended() {
        Iterator<OfflineStateListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onSuspended();
        }
    }

    private final void notifyResumable() {
        Iterator<OfflineStateListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onResumable();
        }
    }

    public int getCompletedTaskCount() {
        return this.stateStore.getCompletedTaskCount();
    }

    /**
     * Returns false when the same listener is already registered.
     */
    public boolean addOfflineStateListener(OfflineStateListener offlineStateListener) {
        Intrinsics.checkNotNullParameter(offlineStateListener, "offlineStateListener");
        return this.listeners.add(offlineStateListener);
    }

    public int getCompletedTaskWeight() {
        return this.stateStore.getCompletedTaskWeight();
    }

    /**
     * Returns false when the listener was not registered.
     */
    public boolean removeOfflineStateListener(OfflineStateListener offlineStateListener) {
        Intrinsics.checkNotNullParameter(offlineStateListener, "offlineStateListener");
        return this.listeners.remove(offlineStateListener);
    }

    /**
     * Counts one pending message to match the MSG_PROCESSED reply that
     * InternalHandler.handleMessage sends back for message 1001.
     */
    public final void requestSync() {
        this.pendingMessages++;
        // Custom message handled by InternalHandler to resync the download tasks.
        this.internalHandler.sendEmptyMessage(1001);
    }

    // Not a 2.14.2 hook: called from installHooks.
    protected DownloadManager.InternalHandler createInternalHandler(HandlerThread internalThread, WritableDownloadIndex downloadIndex, DownloaderFactory downloaderFactory, Handler mainHandler) {
        Intrinsics.checkNotNullParameter(internalThread, "internalThread");
        Intrinsics.checkNotNullParameter(downloadIndex, "downloadIndex");
        Intrinsics.checkNotNullParameter(downloaderFactory, "downloaderFactory");
        Intrinsics.checkNotNullParameter(mainHandler, "mainHandler");

        // Hands over the current paused flag and limits, so the replacement starts from the same
        // settings, plus the license provider read from Companion.
        return new InternalHandler(internalThread, downloadIndex, downloaderFactory, mainHandler, getMaxParallelDownloads(), getMinRetryCount(), this.downloadsPaused, Companion.getLicenseProvider());
    }

    // Not a 2.14.2 hook: called from startRequirementsWatcher.
    protected com.google.android.exoplayer2.scheduler.RequirementsWatcher createRequirementsWatcher(Context context, com.google.android.exoplayer2.scheduler.RequirementsWatcher.Listener requirementsListener, com.google.android.exoplayer2.scheduler.Requirements requirements) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(requirementsListener, "requirementsListener");
        Intrinsics.checkNotNullParameter(requirements, "requirements");
        // The requirements argument is not passed on; the provider builds the watcher from the
        // context and listener alone.
        return Companion.getRequirementsProvider().createScheduler(context, requirementsListener);
    }

    /**
     * ExoPlayer 2.14.2 builds its internal handler and requirements watcher inside its own
     * constructor and has no hooks for them. Both are replaced here, right after that constructor
     * returns and before any download can run, by the ones this class creates.
     */
    private void installHooks(WritableDownloadIndex downloadIndex, DownloaderFactory downloaderFactory) {
        // Kept so its thread and tasks can be shut down before the field points at the new
        // handler.
        DownloadManager.InternalHandler initialHandler = this.internalHandler;
        // The initial handler finishes the MSG_INITIALIZE already queued to it, then its thread
        // ends. Downloads start paused, so it can only have started removal tasks; they are
        // released here and restarted by the new handler.
        initialHandler.thread.quitSafely();
        try {
            initialHandler.thread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the replacement still goes ahead.
            Thread.currentThread().interrupt();
        }
        for (DownloadManager.Task task : initialHandler.activeTasks.values()) {
            task.cancel(true);
        }

        HandlerThread internalThread = new HandlerThread("ExoPlayer:DownloadManager");
        internalThread.start();
        // Built through createInternalHandler, so the license check is part of canDownloadsRun
        // from the first message on.
        DownloadManager.InternalHandler handler = createInternalHandler(internalThread, downloadIndex, downloaderFactory, this.applicationHandler);
        try {
            // Written by reflection; if the field cannot be found or set, construction fails with
            // IllegalStateException.
            Field field = DownloadManager.class.getDeclaredField("internalHandler");
            field.setAccessible(true);
            field.set(this, handler);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot install the download handler", e);
        }
        // The new handler loads the downloads itself; its replies are counted like the first.
        this.pendingMessages++;
        // arg1 carries the requirements not met right now, so the new handler starts with the same
        // view of them as the base one.
        handler.obtainMessage(MSG_INITIALIZE, this.notMetRequirements, 0).sendToTarget();

        // The watcher from the requirements provider replaces the base one.
        this.requirementsWatcher.stop();
        startRequirementsWatcher();
    }

    /**
     * Only reloads OfflineProgressStore; the pause state machine in this object stays as it is.
     */
    public final void resetStore() {
        this.stateStore.reload();
    }

    /**
     * Only overwrites requirementsWatcher, so callers must stop the current watcher first, as
     * installHooks does.
     */
    public final void startRequirementsWatcher() {
        Context context = ((DownloadManager) this).context;
        Intrinsics.checkNotNullExpressionValue(context, "this.context");
        com.google.android.exoplayer2.scheduler.RequirementsWatcher.Listener requirementsListener = ((DownloadManager) this).requirementsListener;
        Intrinsics.checkNotNullExpressionValue(requirementsListener, "this.requirementsListener");
        com.google.android.exoplayer2.scheduler.RequirementsWatcher createRequirementsWatcher = createRequirementsWatcher(context, requirementsListener, getRequirements());
        this.requirementsWatcher = createRequirementsWatcher;
        int start = createRequirementsWatcher.start();
        // Feeds the watcher's initial state in at once, so unmet requirements apply before the
        // first change event.
        onRequirementsStateChanged(createRequirementsWatcher, start);
    }

    @Override
    public com.google.android.exoplayer2.scheduler.Requirements getRequirements() {
        // Reads from the provider rather than any base copy, so it always matches what
        // setRequirements last configured.
        return Companion.getRequirementsProvider().getRequirements();
    }

    @Override
    public void onDownloadChanged(DownloadManager downloadManager, Download download, Exception exc) {
        Intrinsics.checkNotNullParameter(downloadManager, "downloadManager");
        Intrinsics.checkNotNullParameter(download, "download");
        // A resume is confirmed by the first download change after it: Resumed becomes None, the
        // store turns Resumable and listeners hear onResumable once.
        synchronized (this.state) {
            if (this.state == PauseState.Resumed) {
                this.state = PauseState.None;
                this.stateStore.setState(ResumeState.Resumable);
                notifyResumable();
            }
        }
        // State 3 is ExoPlayer's completed state; each such change adds one to the count and the
        // download's weight from DownloadProgressUtils.
        if (download.state == 3) {
            this.stateStore.incrementCompletedCount();
            this.stateStore.addCompletedWeight(DownloadProgressUtils.getDownloadWeight(download));
        }
    }

    @Override
    public void onDownloadRemoved(DownloadManager downloadManager, Download download) {
        DownloadManager.Listener.super.onDownloadRemoved(downloadManager, download);
    }

    @Override
    public void onDownloadsPausedChanged(DownloadManager downloadManager, boolean paused) {
        DownloadManager.Listener.super.onDownloadsPausedChanged(downloadManager, paused);
    }

    @Override
    public void onIdle(DownloadManager downloadManager) {
        Intrinsics.checkNotNullParameter(downloadManager, "downloadManager");
        synchronized (this.state) {
            // A pause is confirmed only once the manager reports idle; only then does the store
            // turn Suspended and listeners hear onSuspended.
            if (this.state == PauseState.Paused) {
                this.state = PauseState.None;
                this.stateStore.setState(ResumeState.Suspended);
                notifySuspended();
            }
        }
    }

    @Override
    public void onInitialized(DownloadManager downloadManager) {
        DownloadManager.Listener.super.onInitialized(downloadManager);
    }

    @Override
    public void onRequirementsStateChanged(DownloadManager downloadManager, com.google.android.exoplayer2.scheduler.Requirements requirements, int requirementsState) {
        DownloadManager.Listener.super.onRequirementsStateChanged(downloadManager, requirements, requirementsState);
    }

    @Override
    public void onWaitingForRequirementsChanged(DownloadManager downloadManager, boolean waiting) {
        DownloadManager.Listener.super.onWaitingForRequirementsChanged(downloadManager, waiting);
    }

    @Override
    public void pauseDownloads() {
        synchronized (this.state) {
            // Example: from None with downloads running, state becomes Paused and the base pauses;
            // a second call finds Paused and returns; from Resumed it goes back to Paused, so
            // onResumable never fires for that resume.
            PauseState pauseState = this.state;
            if (pauseState == PauseState.None) {
                if (this.downloadsPaused) {
                    return;
                }
                this.state = PauseState.Paused;
            } else if (pauseState != PauseState.Resumed) {
                if (pauseState == PauseState.Paused) {
                    return;
                }
                throw new NoWhenBranchMatchedException();
            } else {
                this.state = PauseState.Paused;
            }
            super.pauseDownloads();
        }
    }

    @Override
    public void resumeDownloads() {
        synchronized (this.state) {
            // Example: a pause followed by a resume before onIdle moves Paused back to None, so
            // neither onSuspended nor onResumable fires; from None with downloads paused it
            // becomes Resumed.
            PauseState pauseState = this.state;
            if (pauseState == PauseState.None) {
                if (!this.downloadsPaused) {
                    return;
                }
                this.state = PauseState.Resumed;
            } else if (pauseState != PauseState.Resumed) {
                if (pauseState == PauseState.Paused) {
                    this.state = PauseState.None;
                } else {
                    throw new NoWhenBranchMatchedException();
                }
            } else {
                return;
            }
            super.resumeDownloads();
        }
    }

    @Override
    public void setRequirements(com.google.android.exoplayer2.scheduler.Requirements requirements) {
        Intrinsics.checkNotNullParameter(requirements, "requirements");
        SchedulerFactory provider = Companion.getRequirementsProvider();
        Context context = ((DownloadManager) this).context;
        Intrinsics.checkNotNullExpressionValue(context, "this.context");
        // The base setter is not called; the provider keeps the requirements, and getRequirements
        // reads them back from it.
        provider.configure(requirements, context);
    }

    /**
     * Static accessors for the two providers; each getter throws
     * UninitializedPropertyAccessException while its field is still null.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final ReadinessCheck getLicenseProvider() {
            ReadinessCheck provider = BitmovinDownloadManager.licenseProvider;
            if (provider == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bitmovinLicenseProvider");
                throw null;
            }
            return provider;
        }

        public final void setLicenseProvider(ReadinessCheck provider) {
            Intrinsics.checkNotNullParameter(provider, "<set-?>");
            BitmovinDownloadManager.licenseProvider = provider;
        }

        public final void setRequirementsProvider(SchedulerFactory provider) {
            Intrinsics.checkNotNullParameter(provider, "<set-?>");
            BitmovinDownloadManager.requirementsProvider = provider;
        }

        public final SchedulerFactory getRequirementsProvider() {
            SchedulerFactory provider = BitmovinDownloadManager.requirementsProvider;
            if (provider == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bitmovinRequirementsProvider");
                throw null;
            }
            return provider;
        }
    }

    /**
     * Base handler plus a license gate on running downloads, a custom sync message and its own
     * handling of stopped tasks.
     */
    private static final class InternalHandler extends DownloadManager.InternalHandler {
        public static final Companion Companion = new Companion(null);
        private final ReadinessCheck licenseProvider;

        public InternalHandler(HandlerThread thread, WritableDownloadIndex downloadIndex, DownloaderFactory downloaderFactory, Handler mainHandler, int maxParallelDownloads, int minRetryCount, boolean downloadsPaused, ReadinessCheck bitmovinLicenseProvider) {
            super(thread, downloadIndex, downloaderFactory, mainHandler, maxParallelDownloads, minRetryCount, downloadsPaused);
            Intrinsics.checkNotNullParameter(thread, "thread");
            Intrinsics.checkNotNullParameter(downloadIndex, "downloadIndex");
            Intrinsics.checkNotNullParameter(downloaderFactory, "downloaderFactory");
            Intrinsics.checkNotNullParameter(mainHandler, "mainHandler");
            Intrinsics.checkNotNullParameter(bitmovinLicenseProvider, "bitmovinLicenseProvider");
            // Captured once; setting a different provider on Companion later does not reach an
            // existing handler.
            this.licenseProvider = bitmovinLicenseProvider;
        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }

        @Override
        public boolean canDownloadsRun() {
            // The license is checked first; while it is not ready, the base conditions are not
            // evaluated and no download runs.
            return this.licenseProvider.isReady() && super.canDownloadsRun();
        }

        @Override
        public void handleMessage(Message message) {
            Intrinsics.checkNotNullParameter(message, "message");
            // 1001 is the message requestSync sends; it runs syncTasks directly and skips the base
            // dispatch.
            if (message.what == 1001) {
                syncTasks();
                // Acknowledged like every other message, so pendingMessages drops back.
                mainHandler.obtainMessage(MSG_PROCESSED, 1, activeTasks.size()).sendToTarget();
            } else {
                super.handleMessage(message);
            }
        }

        @Override
        public void onDownloadTaskStopped(Download download, Exception exc) {
            // Rebuilds the download as state 3 (completed) without an exception or 4 (failed) with
            // one, keeping request, start time, length, stop reason and progress, and stamping the
            // update time now. The seventh argument is 0 without an exception, 1001 when
            // ThrowableUtils.isDiskFull accepts it, otherwise 1.
            Intrinsics.checkNotNullParameter(download, "download");
            // Stop reason 1001 marks a failure recognised by ThrowableUtils.isDiskFull.
            Download stoppedDownload = new Download(
                    download.request,
                    exc == null ? 3 : 4,
                    download.startTimeMs,
                    System.currentTimeMillis(),
                    download.contentLength,
                    download.stopReason,
                    exc == null ? 0 : ThrowableUtils.isDiskFull(exc) ? 1001 : 1,
                    download.progress
            );
            // The finished download leaves the in-memory list, while the index keeps its final
            // state.
            this.downloads.remove(this.getDownloadIndex(stoppedDownload.request.id));
            try {
                if (false) throw new IOException();
                // A failed write is only logged, so the index can lag behind the update posted
                // below.
                this.downloadIndex.putDownload(stoppedDownload);
            } catch (IOException exception) {
                Log.e("Bitmovin", "Failed to update index.", exception);
            }
            // Posts a DownloadUpdate to the main thread with a copy of the remaining downloads;
            // false marks it as not a removal.
            this.mainHandler.obtainMessage(2, new DownloadManager.DownloadUpdate(stoppedDownload, false, new ArrayList<>(this.downloads), exc)).sendToTarget();
        }
    }
}
