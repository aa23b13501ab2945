/*
 * Process-wide coordinator for offline downloads. It creates and caches one
 * BitmovinDownloadManager per absolute content folder, and all of them share one segment-download
 * thread pool sized from the offline config. It also owns a single RequirementsWatcher, created
 * lazily in createScheduler or replaced in configure, whose state changes are fanned out to every
 * registered watcher listener and to the offline service. Download manager listeners live in one
 * registry that is applied to existing managers when it changes and to new managers when they are
 * created. The coordinator registers itself in that registry and as the managers' license and
 * requirements provider.
 */
package com.bitmovin.player.offline.download;

import android.content.Context;

import com.bitmovin.player.api.offline.OfflineContentManager;
import com.bitmovin.player.media.database.DatabaseProvider;
import com.bitmovin.player.preprocess.DefaultHttpDataSourceFactory;
import com.bitmovin.player.offline.download2.BitmovinDownloadManager;
import com.bitmovin.player.offline.download2.DownloadManagerFactory;
import com.bitmovin.player.offline.download2.OfflineCacheDownloaderFactory;
import com.bitmovin.player.offline.download2.SqlTableStorage;
import com.bitmovin.player.download.state.ReadinessCheck;
import com.bitmovin.player.download.state.SchedulerFactory;
import com.bitmovin.player.download.scheduler.ControlledScheduler;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.OfflineContentFilesKt;
import com.bitmovin.player.offline.service.BitmovinDownloadService;
import com.bitmovin.player.offline.service.DownloadServiceScheduler;
import com.google.android.exoplayer2.offline.ActionFileUpgradeUtil;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.scheduler.RequirementsWatcher;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class OfflineDownloadCoordinator implements ReadinessCheck, DownloadManager.Listener, SchedulerFactory {

    /**
     * Must stay declared before the static block. Static initialisation runs in textual order, and
     * that block passes INSTANCE to the listener set and to the BitmovinDownloadManager providers;
     * declared below it, those calls would receive null.
     */
    public static final OfflineDownloadCoordinator INSTANCE = new OfflineDownloadCoordinator();

    private OfflineDownloadCoordinator() {
    }

    /**
     * Shared by every manager's OfflineCacheDownloaderFactory, so the simultaneous segment
     * download limit applies across all content together, not per content.
     */
    private static final ThreadPoolExecutor downloadExecutor;
    /**
     * The single shared watcher, read and replaced under lock in createScheduler and configure. It
     * stays null until one of them runs.
     */
    private static RequirementsWatcher requirementsWatcher;
    private static DownloadServiceScheduler offlineService;
    /**
     * Written by both setDownloadsPaused and setLicenseGranted and returned by isReady.
     */
    private static boolean downloadsPaused;
    /**
     * Keyed by absolute content folder. Its monitor guards the per-manager queries, the bulk calls
     * and the listener registry updates below.
     */
    private static final Map<File, BitmovinDownloadManager> downloadManagers = new HashMap();
    private static final Set<DownloadManager.Listener> downloadManagerListeners = new HashSet();
    private static final ReentrantLock lock = new ReentrantLock();
    /**
     * Copy-on-write, so notifyRequirementsStateChanged can iterate while createScheduler adds
     * listeners on another thread.
     */
    private static final Set<RequirementsWatcher.Listener> requirementsWatcherListeners = new CopyOnWriteArraySet<>();

    private static final RequirementsWatcher.Listener requirementsWatcherListener;

    static {

        int maxSimultaneousDownloads = OfflineContentManager.Companion.getOfflineConfig().getMaxSimultaneousSegmentDownloads();
        // Core and maximum sizes are equal and the queue is unbounded, so extra tasks wait in the
        // queue instead of adding threads, and the 5-second keep-alive never removes a core
        // thread. The config value must be at least 1, or the constructor throws
        // IllegalArgumentException.
        downloadExecutor = new ThreadPoolExecutor(maxSimultaneousDownloads, maxSimultaneousDownloads, 5L, TimeUnit.SECONDS, new LinkedBlockingDeque());
        // Added before any manager exists, so createDownloadManager attaches the coordinator to
        // every manager it builds.
        downloadManagerListeners.add(INSTANCE);

        BitmovinDownloadManager.Companion.setLicenseProvider(INSTANCE);
        BitmovinDownloadManager.Companion.setRequirementsProvider(INSTANCE);

        // Method reference to the static forwarder. Every ControlledScheduler created by this
        // class reports to it.
        requirementsWatcherListener = OfflineDownloadCoordinator::notifyRequirementsStateChanged;
    }

    /**
     * The absolute path is the map key, so two OfflineContent objects with the same content path
     * share one manager.
     */
    private final File getDownloadFolder(OfflineContent offlineContent) {
        String folder = OfflineContentFilesKt.getContentPath(offlineContent);
        File absoluteFile = new File(folder).getAbsoluteFile();
        Intrinsics.checkNotNullExpressionValue(absoluteFile, "File(this.getFolder()).absoluteFile");
        return absoluteFile;
    }

    /**
     * Builds, in order: the database, the cache for the content's data file, the HTTP source and
     * the SQL-backed store for the content path. It then migrates the legacy action file into that
     * store, builds the downloader factory on the shared executor, and finally builds the manager.
     * The manager is stored under the folder key and given every registered listener. Its only
     * caller holds the downloadManagers monitor.
     */
    private final void createDownloadManager(OfflineContent offlineContent, Context context, String userAgent) throws IOException {
        DatabaseProvider databaseProvider = new DatabaseProvider(context);
        File dataFile = OfflineContentFilesKt.getDataFile(offlineContent);

        SimpleCache simpleCache = DownloadCacheProvider.INSTANCE.getCache(dataFile);
        DefaultHttpDataSourceFactory factory = new DefaultHttpDataSourceFactory(userAgent, null);
        String contentPath = OfflineContentFilesKt.getContentPath(offlineContent);

        // The store must exist before the migration below, which writes into it. The trailing true
        // deletes the action file even if the upgrade fails, and false adds migrated downloads as
        // queued rather than completed.
        SqlTableStorage downloadStore = new SqlTableStorage(databaseProvider, contentPath);

        // migrate the legacy action file into the download index
        ActionFileUpgradeUtil.upgradeAndDelete(OfflineContentFilesKt.getActionFile(offlineContent),
                it -> getFirstStreamKey(offlineContent, it), downloadStore, true, false);

        OfflineCacheDownloaderFactory offlineCacheDownloaderFactory = new OfflineCacheDownloaderFactory(offlineContent, simpleCache, factory, downloadExecutor);

        DownloadManager manager = DownloadManagerFactory.createDownloadManager(context, downloadStore,
                offlineCacheDownloaderFactory, OfflineContentFilesKt.getStateFile(offlineContent), OfflineContentFilesKt.getCtnFile(offlineContent),
                OfflineContentFilesKt.getWctnFile(offlineContent));

        ((Map) downloadManagers).put(getDownloadFolder(offlineContent), manager);

        // Locks the listener set itself while copying the listeners onto the new manager.
        synchronized (downloadManagerListeners) {
            for (Object it : downloadManagerListeners) {
                manager.addListener((DownloadManager.Listener) it);
            }
        }
    }

    /**
     * Id provider for migrated action-file requests. The id comes from the first stream key, or
     * from StreamKey(0, 0, 0) when a request has none, so every migrated request gets an id.
     */
    private static final String getFirstStreamKey(OfflineContent offlineContent, DownloadRequest it) {
        List<StreamKey> streamKeys = it.streamKeys;
        Intrinsics.checkNotNullExpressionValue(streamKeys, "it.streamKeys");
        StreamKey firstStreamKey = CollectionsKt.firstOrNull(streamKeys);
        if (firstStreamKey == null) {
            firstStreamKey = new StreamKey(0, 0, 0);
        }
        return OfflineDownloadHelpers.getStreamId(firstStreamKey, offlineContent);
    }

    /**
     * Runs for the shared watcher. It first notifies every listener registered through
     * createScheduler, then the offline service if one is set.
     */
    private static final void notifyRequirementsStateChanged(final RequirementsWatcher requirementsWatcher, final int state) {
        Intrinsics.checkNotNullParameter(requirementsWatcher, "requirementsWatcher");
        Iterator it = requirementsWatcherListeners.iterator();

        while (it.hasNext()) {
            RequirementsWatcher.Listener requirementsWatcherListener = (RequirementsWatcher.Listener) it.next();
            requirementsWatcherListener.onRequirementsStateChanged(requirementsWatcher, state);
        }

        DownloadServiceScheduler offlineService = INSTANCE.getOfflineService();
        if (offlineService != null) {
            offlineService.onRequirementsStateChanged(requirementsWatcher, state);
        }
    }

    /**
     * Registers the caller's listener on every call (the set ignores repeats) and returns the one
     * shared watcher to every caller. On first use it creates the watcher with getRequirements(),
     * which falls back to the service defaults while no watcher exists.
     */
    @Override
    public RequirementsWatcher createScheduler(Context context, RequirementsWatcher.Listener requirementsWatcherListener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(requirementsWatcherListener, "requirementsWatcherListener");

        requirementsWatcherListeners.add(requirementsWatcherListener);
        lock.lock();
        RequirementsWatcher localRequirementsWatcher;
        try {
            RequirementsWatcher currentRequirementsWatcher = requirementsWatcher;
            if (currentRequirementsWatcher == null) {
                // the shared watcher reports to the coordinator, which forwards to all registered listeners
                ControlledScheduler newScheduler = new ControlledScheduler(context, OfflineDownloadCoordinator.requirementsWatcherListener, INSTANCE.getRequirements());
                requirementsWatcher = newScheduler;
                localRequirementsWatcher = newScheduler;
            } else {
                localRequirementsWatcher = currentRequirementsWatcher;
            }
        } finally {
            lock.unlock();
        }

        return localRequirementsWatcher;
    }

    /**
     * Adds to the registry, so future managers get the listener, and to every existing manager
     * now. Both steps run under the downloadManagers monitor that also covers manager creation, so
     * a manager created at the same time cannot miss the listener.
     */
    public final void addDownloadManagerListener(DownloadManager.Listener downloadManagerListener) {
        Intrinsics.checkNotNullParameter(downloadManagerListener, "downloadManagerListener");

        synchronized (downloadManagers) {
            downloadManagerListeners.add(downloadManagerListener);

            // add listener to currently running download managers
            for (Map.Entry entry : downloadManagers.entrySet()) {
                BitmovinDownloadManager manager = (BitmovinDownloadManager) ((Map.Entry) entry).getValue();
                manager.addListener(downloadManagerListener);
            }
        }
    }

    /**
     * Receives requirement state changes after the registered listeners. When null, only those
     * listeners are notified.
     */
    public final void setOfflineService(DownloadServiceScheduler offlineService) {
        OfflineDownloadCoordinator.offlineService = offlineService;
    }

    /**
     * Replaces the shared watcher only when the requirements differ from the current ones. The old
     * watcher is stopped, a new one is built on the application context, and every manager is told
     * to start its requirements watcher again. The thread pool is resized on every call, changed
     * or not.
     */
    @Override
    public void configure(Requirements requirements, Context context) {
        Intrinsics.checkNotNullParameter(requirements, "requirements");
        Intrinsics.checkNotNullParameter(context, "context");

        lock.lock();
        try {
            if (!Intrinsics.areEqual(requirements, requirementsWatcher != null ? requirementsWatcher.getRequirements() : null)) {
                if (requirementsWatcher != null) {
                    requirementsWatcher.stop();
                }

                Context applicationContext = context.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
                requirementsWatcher = new ControlledScheduler(applicationContext, requirementsWatcherListener, requirements);
                Iterator it = downloadManagers.entrySet().iterator();

                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    ((BitmovinDownloadManager) entry.getValue()).startRequirementsWatcher();
                }
            }

            // Example: going from 4 to 2 sets core to 2 and then max to 2. Going from 2 to 4 sets
            // max to 4 first, because a core size above the current maximum would be rejected.
            int maxSimultaneousDownloads = OfflineContentManager.Companion.getOfflineConfig().getMaxSimultaneousSegmentDownloads();
            // the maximum pool size may never drop below the core pool size
            if (maxSimultaneousDownloads < downloadExecutor.getCorePoolSize()) {
                downloadExecutor.setCorePoolSize(maxSimultaneousDownloads);
                downloadExecutor.setMaximumPoolSize(maxSimultaneousDownloads);
            } else {
                downloadExecutor.setMaximumPoolSize(maxSimultaneousDownloads);
                downloadExecutor.setCorePoolSize(maxSimultaneousDownloads);
            }
        } finally {
            lock.unlock();
        }
    }

    public final void setDownloadsPaused(boolean downloadsPaused) {
        OfflineDownloadCoordinator.downloadsPaused = downloadsPaused;
    }

    /**
     * Set by the license guard: downloads may only run while the player license is granted. This
     * is the flag isReady reports to every download manager.
     */
    public final void setLicenseGranted(boolean licenseGranted) {
        OfflineDownloadCoordinator.downloadsPaused = licenseGranted;
    }

    /**
     * Returns the flag last written by setDownloadsPaused or setLicenseGranted. It is false until
     * either is called.
     */
    @Override
    public boolean isReady() {
        return downloadsPaused;
    }

    /**
     * Keeps one manager per absolute content folder, created lazily under the downloadManagers
     * monitor so that concurrent calls for the same content get the same instance. Context and
     * userAgent are used only when the manager is first created; later calls ignore them. If
     * creation throws before the manager is stored, the next call tries again.
     */
    public BitmovinDownloadManager getDownloadManager(OfflineContent offlineContent, Context context, String userAgent) throws IOException {
        Intrinsics.checkNotNullParameter(offlineContent, "offlineContent");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(userAgent, "userAgent");

        synchronized (downloadManagers) {
            Map downloadManagers = OfflineDownloadCoordinator.downloadManagers;
            File file = getDownloadFolder(offlineContent);

            if (!downloadManagers.containsKey(file)) {
                OfflineDownloadCoordinator coordinator = INSTANCE;
                Context applicationContext = context.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
                coordinator.createDownloadManager(offlineContent, applicationContext, userAgent);
            }

            Object manager = downloadManagers.get(file);
            Intrinsics.checkNotNull(manager);

            return (BitmovinDownloadManager) manager;
        }
    }

    @Override
    public Requirements getRequirements() {
        // Before any watcher exists, the service's DEFAULT_REQUIREMENTS are reported.
        Requirements requirements = requirementsWatcher == null ? null : requirementsWatcher.getRequirements();
        if (requirements == null) {
            Requirements DEFAULT_REQUIREMENTS = BitmovinDownloadService.DEFAULT_REQUIREMENTS;
            Intrinsics.checkNotNullExpressionValue(DEFAULT_REQUIREMENTS, "DEFAULT_REQUIREMENTS");
            return DEFAULT_REQUIREMENTS;
        } else {
            return requirements;
        }
    }

    /**
     * Mirror of addDownloadManagerListener: removes the listener from the registry and from every
     * existing manager under the same monitor.
     */
    public final void removeDownloadManagerListener(DownloadManager.Listener downloadManagerListener) {
        Intrinsics.checkNotNullParameter(downloadManagerListener, "downloadManagerListener");

        synchronized (downloadManagers) {
            downloadManagerListeners.remove(downloadManagerListener);

            // remove listener from currently running download managers
            for (Map.Entry entry : downloadManagers.entrySet()) {
                BitmovinDownloadManager manager = (BitmovinDownloadManager) ((Map.Entry) entry).getValue();
                manager.removeListener(downloadManagerListener);
            }
        }
    }

    /**
     * Sums getCompletedTaskCount over all managers, giving 0 when none exist.
     */
    public final int getActiveDownloadCount() {
        int total;
        synchronized (downloadManagers) {
            Collection<Integer> counts = new ArrayList<>(downloadManagers.size());
            for (Map.Entry<File, BitmovinDownloadManager> entry : downloadManagers.entrySet()) {
                counts.add(entry.getValue().getCompletedTaskCount());
            }
            total = CollectionsKt.sumOfInt(counts);
        }
        return total;
    }

    /**
     * Returns a new list joining every manager's current downloads. The order between managers
     * follows HashMap iteration and is unspecified.
     */
    public final List<Download> getCurrentDownloads2() {
        ArrayList downloads = new ArrayList();
        synchronized (downloadManagers) {
            for (Iterator<Map.Entry<File, BitmovinDownloadManager>> it = downloadManagers.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<File, BitmovinDownloadManager> item = it.next();
                BitmovinDownloadManager manager = item.getValue();
                List<Download> currentDownloads = manager.getCurrentDownloads();
                Intrinsics.checkNotNullExpressionValue(currentDownloads, "entry.value.currentDownloads");
                downloads.addAll(currentDownloads);
            }
            return downloads;
        }
    }

    /**
     * True as soon as one manager reports a non-empty current-download list; false when there are
     * no managers.
     */
    public final boolean hasCurrentDownloads() {
        boolean flag;
        synchronized (downloadManagers) {
            Set managers = downloadManagers.entrySet();
            if (!managers.isEmpty()) {
                Iterator it = managers.iterator();

                while (true) {
                    if (!it.hasNext()) {
                        flag = false;
                        break;
                    }

                    Map.Entry manager = (Map.Entry) it.next();
                    Collection currentDownloads = ((BitmovinDownloadManager) manager.getValue()).getCurrentDownloads();
                    Intrinsics.checkNotNullExpressionValue(currentDownloads, "entry.value.currentDownloads");
                    if (!currentDownloads.isEmpty()) {
                        flag = true;
                        break;
                    }
                }
            } else {
                flag = false;
            }
        }

        return flag;
    }

    public final DownloadServiceScheduler getOfflineService() {
        return offlineService;
    }

    /**
     * True when no manager exists. Otherwise it becomes false at the first manager that is not
     * idle.
     */
    public final boolean areAllManagersIdle() {
        boolean flag;
        synchronized (downloadManagers) {
            Set entries = downloadManagers.entrySet();
            if (!entries.isEmpty()) {
                Iterator it = entries.iterator();

                while (true) {
                    if (!it.hasNext()) {
                        flag = true;
                        break;
                    }

                    Object entry = it.next();
                    BitmovinDownloadManager manager = (BitmovinDownloadManager) ((Map.Entry) entry).getValue();

                    if (!manager.isIdle()) {
                        flag = false;
                        break;
                    }
                }
            } else {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * False when no manager exists. Otherwise it becomes true at the first manager waiting for
     * requirements.
     */
    public final boolean hasWaitingForRequirements() {
        boolean flag;
        synchronized (downloadManagers) {
            Set entries = downloadManagers.entrySet();
            if (!entries.isEmpty()) {
                Iterator it = entries.iterator();

                while (true) {
                    if (!it.hasNext()) {
                        flag = false;
                        break;
                    }

                    Object entry = it.next();
                    BitmovinDownloadManager manager = (BitmovinDownloadManager) ((Map.Entry) entry).getValue();

                    if (manager.isWaitingForRequirements()) {
                        flag = true;
                        break;
                    }
                }
            } else {
                flag = false;
            }
        }

        return flag;
    }

    /**
     * Calls requestSync on every manager under the monitor. The managers stay registered.
     */
    public final void stopAll() {
        synchronized (downloadManagers) {
            Iterator it = downloadManagers.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                ((BitmovinDownloadManager) entry.getValue()).requestSync();
            }
        }
    }

    /**
     * Calls resetStore on every manager. The managers stay in the map, so getDownloadManager keeps
     * returning the same instances.
     */
    public final void releaseAll() {
        synchronized (downloadManagers) {
            Iterator it = downloadManagers.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                ((BitmovinDownloadManager) entry.getValue()).resetStore();
            }
        }
    }

    /**
     * These DownloadManager.Listener callbacks only check their arguments. The coordinator
     * receives them because the static block puts it in the listener registry.
     */
    @Override
    public void onDownloadRemoved(DownloadManager downloadManager, Download download) {
        Intrinsics.checkNotNullParameter(downloadManager, "downloadManager");
        Intrinsics.checkNotNullParameter(download, "download");
    }

    @Override
    public void onDownloadChanged(DownloadManager downloadManager, Download download, Exception finalException) {
        Intrinsics.checkNotNullParameter(downloadManager, "downloadManager");
        Intrinsics.checkNotNullParameter(download, "download");
    }

    @Override
    public void onIdle(DownloadManager downloadManager) {
        Intrinsics.checkNotNullParameter(downloadManager, "downloadManager");
    }
}
