package com.bitmovin.player.offline.download2;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import c.b.b.b.d2.q;
import c.b.b.b.z1.d0;
import c.b.b.b.z1.j0;
import c.b.b.b.z1.r;
import c.b.b.b.z1.x;
import c.b.b.b.z1.y;

import com.bitmovin.player.deficiency.ThrowableUtils;
import com.bitmovin.player.offline.download.DownloadProgressUtils;
import com.bitmovin.player.download.state.OfflineProgressStore;
import com.bitmovin.player.download.state.ReadinessCheck;
import com.bitmovin.player.download.state.SchedulerFactory;
import com.bitmovin.player.offline.persistence.ResumeState;

import e.i_2;
import e.y.d.h_2;
import e.y.d.m;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Download manager that adds a persisted pause state, completed-task counters, state listeners and
 * a license readiness gate. It listens to its own events to finish pending pause and resume
 * requests.
 */
public class BitmovinDownloadManager extends x implements x.d_2 {

    public static ReadinessCheck licenseProvider;
    public static SchedulerFactory requirementsProvider;
    public static final Companion Companion = new Companion(null);
    /**
     * None means no transition is pending. Paused waits for onIdle to persist Suspended. Resumed
     * waits for the next download change to persist Resumable.
     */
    private PauseState state = PauseState.None;
    /**
     * A set, so adding the same listener twice has no effect; add and remove report whether the
     * set changed.
     */
    private Set<OfflineStateListener> listeners = new HashSet<>();
    private final OfflineProgressStore stateStore;

    public BitmovinDownloadManager(Context context, j0 downloadIndex, d0 downloaderFactory, File downloadStateFile, File completedTaskCountFile, File completedTaskWeightFile) {
        super(context, downloadIndex, downloaderFactory);
        m.e(context, "context");
        m.e(downloadIndex, "downloadIndex");
        m.e(downloaderFactory, "downloaderFactory");
        m.e(downloadStateFile, "downloadStateFile");
        m.e(completedTaskCountFile, "completedTaskCountFile");
        m.e(completedTaskWeightFile, "completedTaskWeightFile");

        this.stateStore = new OfflineProgressStore(downloadStateFile, completedTaskCountFile, completedTaskWeightFile);

        // Restores the persisted state through the overridden methods, so the pending-state logic
        // runs from construction on.
        if (this.stateStore.getState() == ResumeState.Suspended) {
            pauseDownloads();
        } else {
            resumeDownloads();
        }

        // Needed so onIdle and onDownloadChanged can complete the transitions that pauseDownloads
        // and resumeDownloads start.
        addListener(this);
    }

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

    public boolean addOfflineStateListener(OfflineStateListener offlineStateListener) {
        m.e(offlineStateListener, "offlineStateListener");
        return this.listeners.add(offlineStateListener);
    }

    public int getCompletedTaskWeight() {
        return this.stateStore.getCompletedTaskWeight();
    }

    public boolean removeOfflineStateListener(OfflineStateListener offlineStateListener) {
        m.e(offlineStateListener, "offlineStateListener");
        return this.listeners.remove(offlineStateListener);
    }

    public final void requestSync() {
        // The counter is raised before sending, so it already includes the message when the
        // internal thread handles it.
        this.pendingMessages++;
        // Custom message handled by InternalHandler to resync the download tasks.
        this.internalHandler.sendEmptyMessage(1001);
    }

    @Override
    protected x.c_2 createInternalHandler(HandlerThread internalThread, j0 downloadIndex, d0 downloaderFactory, Handler mainHandler) {
        m.e(internalThread, "internalThread");
        m.e(downloadIndex, "downloadIndex");
        m.e(downloaderFactory, "downloaderFactory");
        m.e(mainHandler, "mainHandler");

        // getLicenseProvider throws if setLicenseProvider was never called. The current paused
        // flag is passed along.
        return new InternalHandler(internalThread, downloadIndex, downloaderFactory, mainHandler, getMaxParallelDownloads(), getMinRetryCount(), this.downloadsPaused, Companion.getLicenseProvider());
    }

    @Override
    protected com.google.android.exoplayer2.scheduler.d_2 createRequirementsWatcher(Context context, com.google.android.exoplayer2.scheduler.d_2.c_2 requirementsListener, com.google.android.exoplayer2.scheduler.c_2 requirements) {
        m.e(context, "context");
        m.e(requirementsListener, "requirementsListener");
        m.e(requirements, "requirements");
        // The requirements argument is not used; the watcher always comes from the requirements
        // provider.
        return Companion.getRequirementsProvider().createScheduler(context, requirementsListener);
    }

    public final void resetStore() {
        this.stateStore.reload();
    }

    /**
     * Builds and starts a new watcher, then feeds its initial state straight into the manager.
     */
    public final void startRequirementsWatcher() {
        Context context = ((x) this).context;
        m.d(context, "this.context");
        com.google.android.exoplayer2.scheduler.d_2.c_2 requirementsListener = ((x) this).requirementsListener;
        m.d(requirementsListener, "this.requirementsListener");
        com.google.android.exoplayer2.scheduler.d_2 createRequirementsWatcher = createRequirementsWatcher(context, requirementsListener, getRequirements());
        this.requirementsWatcher = createRequirementsWatcher;
        int start = createRequirementsWatcher.start();
        onRequirementsStateChanged(createRequirementsWatcher, start);
    }

    @Override
    public com.google.android.exoplayer2.scheduler.c_2 getRequirements() {
        // Requirements are always read from the provider, matching setRequirements, which writes
        // only to it.
        return Companion.getRequirementsProvider().getRequirements();
    }

    @Override
    public void onDownloadChanged(x downloadManager, r download, Exception exc) {
        m.e(downloadManager, "downloadManager");
        m.e(download, "download");
        synchronized (this.state) {
            // The first download change after a resume request persists Resumable and notifies
            // listeners once.
            if (this.state == PauseState.Resumed) {
                this.state = PauseState.None;
                this.stateStore.setState(ResumeState.Resumable);
                notifyResumable();
            }
        }
        // State 3 is what onDownloadTaskStopped assigns when there is no exception; each such
        // download adds one to the count and its weight to the total.
        if (download.b == 3) {
            this.stateStore.incrementCompletedCount();
            this.stateStore.addCompletedWeight(DownloadProgressUtils.getDownloadWeight(download));
        }
    }

    @Override
    public void onDownloadRemoved(x downloadManager, r download) {
        y.a(this, downloadManager, download);
    }

    @Override
    public void onDownloadsPausedChanged(x downloadManager, boolean paused) {
        y.b(this, downloadManager, paused);
    }

    @Override
    public void onIdle(x downloadManager) {
        m.e(downloadManager, "downloadManager");
        synchronized (this.state) {
            // Only a pending pause request turns idleness into a persisted Suspended state.
            if (this.state == PauseState.Paused) {
                this.state = PauseState.None;
                this.stateStore.setState(ResumeState.Suspended);
                notifySuspended();
            }
        }
    }

    @Override
    public void onInitialized(x downloadManager) {
        y.d(this, downloadManager);
    }

    @Override
    public void onRequirementsStateChanged(x downloadManager, com.google.android.exoplayer2.scheduler.c_2 requirements, int requirementsState) {
        y.e(this, downloadManager, requirements, requirementsState);
    }

    @Override
    public void onWaitingForRequirementsChanged(x downloadManager, boolean waiting) {
        y.f(this, downloadManager, waiting);
    }

    /**
     * From None, pauses only if not already paused. From Resumed, cancels the pending resume and
     * pauses. Paused is a no-op; any other value throws.
     */
    @Override
    public void pauseDownloads() {
        synchronized (this.state) {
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
                throw new i_2();
            } else {
                this.state = PauseState.None;
            }
            super.pauseDownloads();
        }
    }

    @Override
    public void resumeDownloads() {
        synchronized (this.state) {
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
                    throw new i_2();
                }
            } else {
                return;
            }
            super.resumeDownloads();
        }
    }

    @Override
    public void setRequirements(com.google.android.exoplayer2.scheduler.c_2 requirements) {
        m.e(requirements, "requirements");
        SchedulerFactory provider = Companion.getRequirementsProvider();
        Context context = ((x) this).context;
        m.d(context, "this.context");
        provider.configure(requirements, context);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(h_2 marker) {
            this();
        }

        /**
         * Throws when unset, so it must be set before an internal handler is created.
         */
        public final ReadinessCheck getLicenseProvider() {
            ReadinessCheck provider = BitmovinDownloadManager.licenseProvider;
            if (provider == null) {
                m.q("bitmovinLicenseProvider");
                throw null;
            }
            return provider;
        }

        public final void setLicenseProvider(ReadinessCheck provider) {
            m.e(provider, "<set-?>");
            BitmovinDownloadManager.licenseProvider = provider;
        }

        public final void setRequirementsProvider(SchedulerFactory provider) {
            m.e(provider, "<set-?>");
            BitmovinDownloadManager.requirementsProvider = provider;
        }

        public final SchedulerFactory getRequirementsProvider() {
            SchedulerFactory provider = BitmovinDownloadManager.requirementsProvider;
            if (provider == null) {
                m.q("bitmovinRequirementsProvider");
                throw null;
            }
            return provider;
        }
    }

    /**
     * Internal handler that runs downloads only when the license check passes. It handles the sync
     * message and records a stop reason for failures.
     */
    private static final class InternalHandler extends x.c_2 {
        public static final Companion Companion = new Companion(null);
        private final ReadinessCheck licenseProvider;

        public InternalHandler(HandlerThread thread, j0 downloadIndex, d0 downloaderFactory, Handler mainHandler, int maxParallelDownloads, int minRetryCount, boolean downloadsPaused, ReadinessCheck bitmovinLicenseProvider) {
            super(thread, downloadIndex, downloaderFactory, mainHandler, maxParallelDownloads, minRetryCount, downloadsPaused);
            m.e(thread, "thread");
            m.e(downloadIndex, "downloadIndex");
            m.e(downloaderFactory, "downloaderFactory");
            m.e(mainHandler, "mainHandler");
            m.e(bitmovinLicenseProvider, "bitmovinLicenseProvider");
            this.licenseProvider = bitmovinLicenseProvider;
        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(h_2 marker) {
                this();
            }
        }

        @Override
        protected boolean canDownloadsRun() {
            // isReady is checked first; when it is false, the base conditions are never consulted.
            return this.licenseProvider.isReady() && super.canDownloadsRun();
        }

        @Override
        protected void handleCustomMessage(Message message) {
            m.e(message, "message");
            // 1001 is the value sent by requestSync.
            if (message.what == 1001) {
                syncTasks();
            } else {
                super.handleCustomMessage(message);
            }
        }

        @Override
        protected void onDownloadTaskStopped(r download, Exception exc) {
            m.e(download, "download");
            // Stop reason 1001 marks a failure recognised by ThrowableUtils.isDiskFull.
            r stoppedDownload = new r(
                    download.a,
                    exc == null ? 3 : 4,
                    download.c_4,
                    System.currentTimeMillis(),
                    download.e,
                    download.f,
                    exc == null ? 0 : ThrowableUtils.isDiskFull(exc) ? 1001 : 1,
                    download.h
            );
            // The download leaves the in-memory list before the update is built, so the list copy
            // sent below excludes it.
            this.downloads.remove(this.getDownloadIndex(stoppedDownload.a.f));
            // A failed index write is only logged; the main thread still receives the update.
            try {
                if (false) throw new IOException();
                this.downloadIndex.putDownload(stoppedDownload);
            } catch (IOException exception) {
                q.d("Bitmovin", "Failed to update index.", exception);
            }
            // The list is copied, so the main thread never shares the handler's live list.
            this.mainHandler.obtainMessage(2, new x.b_2(stoppedDownload, false, new ArrayList<>(this.downloads), exc)).sendToTarget();
        }
    }
}
