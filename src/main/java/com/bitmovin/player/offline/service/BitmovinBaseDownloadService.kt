/*
 * A download service built on ExoPlayer's DownloadService that keeps one download manager per
 * offline content, fetched from a shared coordinator, where the base class uses a single manager.
 * Companion helpers build and send intents that carry an action, the requests or content ids, and
 * the offline content. onStartCommand reads that content back to pick the manager, acts on the
 * action, and then decides on the foreground notification and on stopping. Manager callbacks
 * arrive through the coordinator and feed track bookkeeping, DRM handling and the subclass state
 * hook. A private handler thread is started during construction and quit in onDestroy; it drives
 * DRM work, track updates and periodic notification refreshes.
 */
package com.bitmovin.player.offline.service

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.exoplayer2.util.Log
import com.bitmovin.player.api.deficiency.ErrorCode
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState
import com.bitmovin.player.deficiency.DeficiencyMessages.INSTANCE as DeficiencyMessages
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline.download.OfflineDownloadCoordinator.INSTANCE as OfflineDownloadCoordinator
import com.bitmovin.player.offline.download.OfflineDownloadHelpers
import com.bitmovin.player.offline.download2.BitmovinDownloadManager
import com.bitmovin.player.offline.OfflineContentFilesKt.getContentPath
import com.bitmovin.player.util.DeviceInfo
import com.bitmovin.player.util.MimeType
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.scheduler.Requirements
import com.google.android.exoplayer2.scheduler.Scheduler
import com.google.android.exoplayer2.util.NotificationUtil
import com.google.android.exoplayer2.util.Util
import java.io.File

/**
 * Subclasses supply the notification, requirements, scheduler and state callback. The first five
 * constructor arguments go straight to the base class, while the handler thread and DRM handler
 * belong to this class for its whole lifetime.
 */
internal abstract class BitmovinBaseDownloadService(
    foregroundNotificationId: Int,
    foregroundNotificationUpdateInterval: Long,
    channelId: String?,
    channelNameResourceId: Int,
    channelDescriptionResourceId: Int,
    private val ioHandlerThread: HandlerThread,
    private val drmHandler: DrmUpdateHandler
) : DownloadService(
    foregroundNotificationId,
    foregroundNotificationUpdateInterval,
    channelId,
    channelNameResourceId,
    channelDescriptionResourceId
), DownloadManager.Listener {

    companion object {
        /**
         * These two actions are not base-class actions even though they use its prefix, so only
         * this class's onStartCommand acts on them.
         */
        const val ACTION_ADD_DOWNLOADS = "com.google.android.exoplayer.downloadService.action.ADD_DOWNLOADS"
        const val ACTION_REMOVE_DOWNLOADS = "com.google.android.exoplayer.downloadService.action.REMOVE_DOWNLOADS"
        const val ACTION_RELOAD_CONFIGURATION = "com.bitmovin.player.downloadService.action.RELOAD_CONFIGURATION"

        /**
         * Nearly every action handled in onStartCommand needs the offline content extra, because
         * the per-content download manager is looked up from it.
         */
        const val KEY_DOWNLOAD_REQUESTS = "download_requests"
        const val KEY_OFFLINE_CONTENT = "offline_content"

        // Key for callback source
        const val KEY_CALLBACK_SOURCE = "callback_source"
        // Key for content ids
        const val KEY_CONTENT_IDS = "content_ids"
        // Key for callback error code
        const val KEY_CALLBACK_ERROR_CODE = "error_code"
        // Key for callback error message
        const val KEY_CALLBACK_ERROR_MESSAGE = "error_message"
        // Action for callback broadcasts
        const val ACTION_CALLBACK_ERROR = "com.bitmovin.player.callback.error"

        /**
         * Builds the intent with the action and foreground flag, then adds the parcelable request
         * list and a stop reason; 0 means no stop reason in ExoPlayer.
         */
        @JvmStatic
        fun buildAddDownloadsIntent(
            context: Context,
            clazz: Class<out DownloadService>,
            downloadRequests: ArrayList<DownloadRequest>,
            stopReason: Int,
            foreground: Boolean
        ): Intent =
            getIntent(context, clazz, ACTION_ADD_DOWNLOADS, foreground)
                .putParcelableArrayListExtra(KEY_DOWNLOAD_REQUESTS, downloadRequests)
                .putExtra(DownloadService.KEY_STOP_REASON, stopReason)

        /**
         * Passes content ids as a string list under this class's own key rather than the base
         * single-id key, so one intent can remove several downloads.
         */
        @JvmStatic
        fun buildRemoveDownloadsIntent(
            context: Context,
            clazz: Class<out DownloadService>,
            ids: ArrayList<String>,
            foreground: Boolean
        ): Intent =
            getIntent(context, clazz, ACTION_REMOVE_DOWNLOADS, foreground)
                .putStringArrayListExtra(KEY_CONTENT_IDS, ids)

        @JvmStatic
        fun sendAddDownloads(
            context: Context,
            clazz: Class<out DownloadService>,
            downloadRequests: ArrayList<DownloadRequest>,
            offlineContent: OfflineContent,
            foreground: Boolean
        ) {
            // Stop reason 0 means the requests are added ready to run. The content extra goes on
            // after building because onStartCommand ignores the add without it.
            buildAddDownloadsIntent(context, clazz, downloadRequests, 0, foreground).apply {
                putExtra(KEY_OFFLINE_CONTENT, offlineContent)
            }.let {
                startService(context, it, foreground)
            }
        }

        @JvmStatic
        fun sendPauseDownloads(
            context: Context,
            clazz: Class<out DownloadService>,
            offlineContent: OfflineContent,
            foreground: Boolean
        ) {
            // Starts from the base pause intent; the added content extra makes only that content's
            // manager pause.
            buildPauseDownloadsIntent(context, clazz, foreground).apply {
                putExtra(KEY_OFFLINE_CONTENT, offlineContent)
            }.let {
                startService(context, it, foreground)
            }
        }

        @JvmStatic
        fun sendRemoveAllDownloads(
            context: Context,
            clazz: Class<out DownloadService>,
            offlineContent: OfflineContent,
            foreground: Boolean
        ) {
            // Remove-all then clears only the manager chosen by this content, not every manager.
            buildRemoveAllDownloadsIntent(context, clazz, foreground).apply {
                putExtra(KEY_OFFLINE_CONTENT, offlineContent)
            }.let {
                startService(context, it, foreground)
            }
        }

        @JvmStatic
        fun sendRemoveDownloads(
            context: Context,
            clazz: Class<out DownloadService>,
            ids: ArrayList<String>,
            offlineContent: OfflineContent,
            foreground: Boolean
        ) {
            buildRemoveDownloadsIntent(context, clazz, ids, foreground).apply {
                putExtra(KEY_OFFLINE_CONTENT, offlineContent)
            }.let {
                startService(context, it, foreground)
            }
        }

        @JvmStatic
        fun sendResumeDownloads(
            context: Context,
            clazz: Class<out DownloadService>,
            offlineContent: OfflineContent,
            foreground: Boolean
        ) {
            buildResumeDownloadsIntent(context, clazz, foreground).apply {
                putExtra(KEY_OFFLINE_CONTENT, offlineContent)
            }.let {
                startService(context, it, foreground)
            }
        }
    }

    private lateinit var localBroadcastManager: LocalBroadcastManager
    private lateinit var userAgent: String
    /**
     * The thread is started here during construction, so the HandlerThread passed in must not have
     * been started; a second start() throws IllegalThreadStateException.
     */
    private val handler: Handler = run {
        ioHandlerThread.start()

        Handler(ioHandlerThread.looper)
    }
    /**
     * Shares the I/O handler, so its work runs on the same thread as DRM work and notification
     * refreshes.
     */
    private val notificationHelper = DownloadHandler(handler)
    private lateinit var licenseHelper: OfflineLicenseGuard

    /**
     * Runs after the base constructor. The updater is swapped only if the base created one, so a
     * service built without a foreground notification still has none.
     */
    init {
        if (foregroundNotificationUpdater != null) {
            replaceForegroundNotificationUpdater(ForegroundNotificationUpdater(
                foregroundNotificationId,
                foregroundNotificationUpdateInterval
            ))
        }
    }

    /**
     * ExoPlayer 2.14.2 builds its own updater into a final field in the DownloadService
     * constructor. The updater below, which reads the downloads of all managers, is put in its
     * place, so every base class path that notifies the updater reaches this one.
     */
    private fun replaceForegroundNotificationUpdater(updater: DownloadService.ForegroundNotificationUpdater) {
        // The field name must match ExoPlayer's private field; if it did not, construction would
        // fail with NoSuchFieldException.
        val field = DownloadService::class.java.getDeclaredField("foregroundNotificationUpdater")
        field.isAccessible = true
        field.set(this, updater)
    }

    /**
     * Order matters: the broadcast manager and user agent must exist before initDrmHandler,
     * because the error callback and configure() use them. The listener is registered last, once
     * everything it touches is ready.
     */
    private fun initialize() {
        localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext)

        licenseHelper = OfflineLicenseGuard(
            this,
            this,
            channelId,
            795081
        )

        userAgent = DeviceInfo.getUserAgent2(applicationContext)
        initDrmHandler()
        OfflineDownloadCoordinator.addDownloadManagerListener(this)
    }

    /**
     * Deletes depth-first and reports success. A path that does not exist counts as deleted, and a
     * null listFiles() result is treated as having no children.
     */
    private fun deleteRecursively(file: File): Boolean {
        return if (file.exists()) {
            if (!file.isDirectory) {
                return file.delete()
            }
            // Every child is attempted, even after a failure
            var allChildrenDeleted = true
            file.listFiles()?.forEach {
                if (!deleteRecursively(it)) {
                    allChildrenDeleted = false
                }
            }
            // A directory is removed only after every child is gone. For example, with two files
            // where one fails to delete, the other is still removed, the result is false, and the
            // directory stays.
            allChildrenDeleted && file.delete()
        } else {
            true
        }
    }

    private fun initDrmHandler() {
        // DRM errors come back on the shared handler and become local broadcasts. Each carries the
        // content id, the numeric error code and a message resolved with the given replacements,
        // so only receivers in the same process get them.
        drmHandler.configure(
            handler,
            userAgent
        ) { contentId: String, errorCode: ErrorCode, replacements: Array<String> ->
            val message = DeficiencyMessages.resolveMessage(
                this@BitmovinBaseDownloadService,
                errorCode,
                *replacements
            )

            val intent = Intent(ACTION_CALLBACK_ERROR).apply {
                putExtra(KEY_CALLBACK_SOURCE, contentId)
                putExtra(KEY_CALLBACK_ERROR_CODE, errorCode.value)
                putExtra(KEY_CALLBACK_ERROR_MESSAGE, message)
            }

            localBroadcastManager.sendBroadcast(intent)
        }

        // Settings are applied after configure() and again on the reload action, so a
        // configuration change reaches the DRM handler without a restart.
        OfflineDownloadHelper.applyDrmSettings(drmHandler)
    }

    /**
     * Builds the notification from the downloads of all managers held by the coordinator, not from
     * one manager.
     */
    private inner class ForegroundNotificationUpdater(
        foregroundNotificationId: Int,
        foregroundNotificationUpdateInterval: Long
    ) : DownloadService.ForegroundNotificationUpdater(foregroundNotificationId, foregroundNotificationUpdateInterval) {
        override fun update() {
            val downloads = OfflineDownloadCoordinator.getCurrentDownloads2()
            startForeground(notificationId, getForegroundNotification(downloads))
            // Marks the notification as shown, so showNotificationIfNotAlready in onStartCommand
            // does not post it a second time.
            notificationDisplayed = true

            if (periodicUpdatesStarted) {
                // Clears callbacks queued on the handler before posting the next refresh
                // updateInterval ms later, so repeated calls leave one pending repeat instead of
                // stacking.
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed({ update() }, updateInterval)
            }
        }
    }

    /**
     * Turns an ExoPlayer download into the state passed to subclasses. A removed download always
     * reports NotDownloaded with 0 percent and 0 bytes, whatever state it last had.
     */
    private fun toBitmovinDownloadState(
        download: Download,
        removed: Boolean
    ): BitmovinDownloadState {
        // The caller must pass a download whose offline content resolves; the !! throws otherwise.
        // Both listener callbacks return early before reaching this point when it does not
        // resolve.
        val offlineContent = OfflineDownloadHelper.getOfflineContent(download)!!
        val trackIdentifier = download.request.id

        val state = if (removed) {
            OfflineOptionEntryState.NotDownloaded
        } else {
            OfflineDownloadHelpers.stateFromCode(download.state)
        }

        val percentage = if (removed) 0F else download.percentDownloaded
        val bytes = if (removed) 0L else download.bytesDownloaded

        return BitmovinDownloadState(offlineContent, trackIdentifier, state, percentage, bytes)
    }

    /**
     * Answers with the coordinator's count across all managers, not with a count from one manager.
     */
    protected fun getCompletedTaskCount(): Int {
        return OfflineDownloadCoordinator.getActiveDownloadCount()
    }
    override fun getDownloadManager(): DownloadManager = null!!

    @JvmSuppressWildcards
    override fun getForegroundNotification(downloads: List<Download>): Notification {
        return getForegroundNotification(
            downloads.mapNotNull {
                it.request.data?.let { _ ->

                    toBitmovinDownloadState(it, false)
                }
            }.toTypedArray()
        )
    }

    override fun onCreate() {
        // Initialization comes first so that fields used by the listener and command callbacks are
        // set before any of them can run.
        initialize()

        // A notification channel at low importance is created only when a channel id was given.
        channelId?.let { channelId ->
            NotificationUtil.createNotificationChannel(
                this,
                channelId,
                channelNameResourceId,
                channelDescriptionResourceId,
                NotificationUtil.IMPORTANCE_LOW
            )
        }

        val clazz = this::class.java

        // The scheduler wrapper is created once and kept in the coordinator, so later instances of
        // the service reuse it instead of building another.
        val service = OfflineDownloadCoordinator.getOfflineService() ?: DownloadServiceScheduler(
                applicationContext,
                getScheduler(),
                clazz,
                getRequirements()
            ).also { OfflineDownloadCoordinator.setOfflineService(it) }

        service.attachService(this)
        // Requirements come only from the subclass here and on reload; the SET_REQUIREMENTS action
        // is ignored.
        OfflineDownloadCoordinator.configure(getRequirements(), this)
    }

    override fun onDestroy() {
        isDestroyed = true
        licenseHelper.release()
        OfflineDownloadCoordinator.removeDownloadManagerListener(this)

        // The scheduler is treated as exiting when no manager is still waiting for its
        // requirements, and detach is told so.
        val isSchedulerExiting = !OfflineDownloadCoordinator.hasWaitingForRequirements()

        val service = OfflineDownloadCoordinator.getOfflineService()
        service?.detachService(
            this,
            isSchedulerExiting
        )

        foregroundNotificationUpdater?.stopPeriodicUpdates()
        // quitSafely lets messages that are already due finish and drops delayed ones, so pending
        // notification refreshes stop with the thread.
        ioHandlerThread.quitSafely()
    }

    override fun onDownloadChanged(
        downloadManager: DownloadManager,
        download: Download,
        finalException: Exception?
    ) {
        // The base bookkeeping runs first, so downloads without offline content still reach it
        // before the early return.
        notifyDownloadChanged(download)
        val content = OfflineDownloadHelper.getOfflineContent(download) ?: return

        notificationHelper.updateTracks(content, download)
        drmHandler.onDownloadCompleted(content, download)

        onTaskStateChanged(toBitmovinDownloadState(download, false))
    }

    /**
     * Decides whether a removal wipes the content's whole folder or only updates the track and DRM
     * bookkeeping for the removed track.
     */
    override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) {
        notifyDownloadRemoved(download)
        val content = OfflineDownloadHelper.getOfflineContent(download) ?: return
        val mimeType = download.request.mimeType

        // Check if the source is DASH/HLS/SmoothStreaming and its request has no stream keys.
        val isPlainSource =
            (mimeType == MimeType.Dash.mimeType
                || mimeType == MimeType.Hls.mimeType
                || mimeType == MimeType.SmoothStreaming.mimeType)
                && download.request.streamKeys.isEmpty()

        // A progressive MP4 download also removes the whole folder.
        val isOnlyIndexFile = mimeType == MimeType.VideoMimeType.Mp4.mimeType
        // The third case covers a manager where nothing runs and nothing has finished. For
        // example, a DASH track with stream keys is removed while another track is completed: the
        // finished count is 1, so only the track bookkeeping changes.
        val shouldRemoveAllFiles =
            isPlainSource || isOnlyIndexFile ||
                (
                    OfflineDownloadHelper.areAllDownloadsStopped(downloadManager) &&
                        OfflineDownloadHelper.countFinishedDownloads(downloadManager) == 0
                    )

        if (shouldRemoveAllFiles) {
            // Only the content path is used: the whole content folder is deleted, not files tied
            // to this request.
            download.request.let {
                val dir = File(getContentPath(content))
                deleteRecursively(dir)
            }

            // The store is reset only for the extended manager type, after its files are gone.
            if (downloadManager is BitmovinDownloadManager) {
                downloadManager.resetStore()
            }
        } else {
            notificationHelper.removeTracks(content, download)
            drmHandler.onDownloadUpdated(content, download)
        }

        // Passing true reports the removed download as NotDownloaded with zero progress.
        onTaskStateChanged(toBitmovinDownloadState(download, true))
    }

    override fun onDownloadsPausedChanged(downloadManager: DownloadManager, downloadsPaused: Boolean) =
        super.onDownloadsPausedChanged(downloadManager, downloadsPaused)

    /**
     * Stops only when no download is current, every manager is idle and the license helper reports
     * ready; the managers are released before stop().
     */
    override fun onIdle(downloadManager: DownloadManager) {
        if (!OfflineDownloadCoordinator.hasCurrentDownloads()) {
            if (OfflineDownloadCoordinator.areAllManagersIdle()) {
                OfflineDownloadCoordinator.releaseAll()

                if (licenseHelper.isReady()) {
                    stop()
                }
            }
        }
    }

    override fun onInitialized(downloadManager: DownloadManager) = super.onInitialized(downloadManager)

    override fun onRequirementsStateChanged(
        downloadManager: DownloadManager,
        requirements: Requirements,
        notMetRequirements: Int
    ) = super.onRequirementsStateChanged(downloadManager, requirements, notMetRequirements)

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Keeps the latest start id for the base class's stop handling.
        lastStartId = startId

        var contentId: String? = null
        var action: String? = null

        taskRemoved = false

        if (intent != null) {
            action = intent.action

            // Once true, this stays true for the service's lifetime. It is set by the foreground
            // extra or by a restart action.
            startedInForeground = startedInForeground
                    || intent.getBooleanExtra(DownloadService.KEY_FOREGROUND, false)
                    || DownloadService.ACTION_RESTART == action

            contentId = intent.getStringExtra(DownloadService.KEY_CONTENT_ID)
        }

        // A null intent, as when the system restarts this sticky service, or a missing action is
        // handled as INIT.
        if (action == null) {
            action = DownloadService.ACTION_INIT
        }

        // Only the two add branches set this, so only a manager that just received requests gets
        // resumed after dispatch.
        var lastDownloadManager: BitmovinDownloadManager? = null

        when (action) {
            DownloadService.ACTION_INIT,
            DownloadService.ACTION_RESTART -> Unit

            // Requirements are never taken from an intent; both branches only log.
            DownloadService.ACTION_SET_REQUIREMENTS ->
                if (intent != null && intent.getParcelableExtra<Requirements>(DownloadService.KEY_REQUIREMENTS) != null) {
                    Log.e(
                        "BitmovinBaseDownloadService",
                        "Ignored SET_REQUIREMENTS: Not supported"
                    )
                } else {
                    Log.e(
                        "BitmovinBaseDownloadService",
                        "Ignored SET_REQUIREMENTS: Missing requirements extra"
                    )
                }

            ACTION_ADD_DOWNLOADS -> {
                val downloadRequests = intent?.getParcelableArrayListExtra<DownloadRequest>(KEY_DOWNLOAD_REQUESTS)
                val offlineContent = intent?.getParcelableExtra<OfflineContent>(KEY_OFFLINE_CONTENT)

                if (downloadRequests == null) {
                    Log.e(
                        "BitmovinBaseDownloadService",
                        "Ignored ADD_DOWNLOAD: Missing download_request extra"
                    )
                } else if (offlineContent == null) {
                    Log.e(
                        "BitmovinBaseDownloadService",
                        "Ignored ADD_DOWNLOAD: Missing offline_content extra"
                    )
                } else {
                    val downloadManager = OfflineDownloadCoordinator.getDownloadManager(
                        offlineContent,
                        applicationContext,
                        userAgent
                    ).also { lastDownloadManager = it }

                    // Every request in the list gets the same stop reason, 0 when the extra is
                    // absent.
                    val stopReason = intent!!.getIntExtra(DownloadService.KEY_STOP_REASON, 0)

                    // Each request in the list is added one by one to the single manager chosen by
                    // the content.
                    downloadRequests.forEach { download ->
                        downloadManager.addDownload(download, stopReason)
                    }
                }
            }

            DownloadService.ACTION_ADD_DOWNLOAD -> {
                val downloadRequest =
                    intent?.getParcelableExtra<DownloadRequest>(DownloadService.KEY_DOWNLOAD_REQUEST)
                val offlineContent =
                    intent?.getParcelableExtra<OfflineContent>(KEY_OFFLINE_CONTENT)

                if (downloadRequest == null) {
                    Log.e(
                        "BitmovinBaseDownloadService",
                        "Ignored ADD_DOWNLOAD: Missing download_request extra"
                    )
                } else if (offlineContent == null) {
                    Log.e(
                        "BitmovinBaseDownloadService",
                        "Ignored ADD_DOWNLOAD: Missing offline_content extra"
                    )
                } else {
                    lastDownloadManager = OfflineDownloadCoordinator.getDownloadManager(
                        offlineContent,
                        applicationContext,
                        userAgent
                    ).also {
                        it.addDownload(
                            downloadRequest,
                            intent!!.getIntExtra(DownloadService.KEY_STOP_REASON, 0)
                        )
                    }
                }
            }

            DownloadService.ACTION_SET_STOP_REASON -> {
                if (intent?.hasExtra(DownloadService.KEY_STOP_REASON) != true) {
                    Log.e(
                        "BitmovinBaseDownloadService",
                        "Ignored SET_STOP_REASON: Missing stop_reason extra"
                    )
                } else {
                    val offlineContent = intent.getParcelableExtra<OfflineContent>(
                        KEY_OFFLINE_CONTENT)
                    if (offlineContent == null) {
                        Log.e(
                            "BitmovinBaseDownloadService",
                            "Ignored ADD_DOWNLOAD: Missing offline_content extra"
                        )
                    } else {
                        // Uses the single content id from the base KEY_CONTENT_ID extra. When it
                        // is null, setStopReason receives null.
                        OfflineDownloadCoordinator.getDownloadManager(offlineContent, applicationContext, userAgent).setStopReason(
                            contentId,
                            intent.getIntExtra(DownloadService.KEY_STOP_REASON, 0)
                        )
                    }
                }
            }

            DownloadService.ACTION_REMOVE_DOWNLOAD ->
                if (contentId == null) {
                    Log.e(
                        "BitmovinBaseDownloadService",
                        "Ignored REMOVE_DOWNLOAD: Missing content_id extra"
                    )
                } else {
                    val offlineContent = intent?.getParcelableExtra<OfflineContent>(KEY_OFFLINE_CONTENT)

                    // Without the content extra, the removal is dropped and nothing is logged.
                    if (offlineContent != null) {
                        OfflineDownloadCoordinator.getDownloadManager(
                            offlineContent,
                            applicationContext,
                            userAgent
                        ).removeDownload(contentId)
                    }
                }

            ACTION_REMOVE_DOWNLOADS -> {
                val contentIds = intent?.getStringArrayListExtra(KEY_CONTENT_IDS)

                // A null list and an empty list are both logged and ignored.
                if (contentIds == null || contentIds.isEmpty()) {
                    Log.e(
                        "BitmovinBaseDownloadService",
                        "Ignored REMOVE_DOWNLOAD: Missing content_id extra"
                    )
                } else {
                    val offlineContent = intent!!.getParcelableExtra<OfflineContent>(KEY_OFFLINE_CONTENT)

                    // The manager is looked up again for each id; every id goes to the manager of
                    // the same content.
                    contentIds.forEach {
                        OfflineDownloadCoordinator.getDownloadManager(
                            offlineContent!!,
                            applicationContext,
                            userAgent
                        ).removeDownload(it)
                    }
                }
            }

            DownloadService.ACTION_PAUSE_DOWNLOADS -> {
                val offlineContent = intent?.getParcelableExtra<OfflineContent>(KEY_OFFLINE_CONTENT)
                if (offlineContent == null) {
                    Log.e(
                        "BitmovinBaseDownloadService",
                        "Ignored ADD_DOWNLOAD: Missing offline_content extra"
                    )
                } else {
                    // Pauses only the manager that belongs to this content.
                    OfflineDownloadCoordinator.getDownloadManager(offlineContent, applicationContext, userAgent).pauseDownloads()
                }
            }

            DownloadService.ACTION_RESUME_DOWNLOADS -> {
                val offlineContent = intent?.getParcelableExtra<OfflineContent>(KEY_OFFLINE_CONTENT)
                if (offlineContent == null) {
                    Log.e(
                        "BitmovinBaseDownloadService",
                        "Ignored ADD_DOWNLOAD: Missing offline_content extra"
                    )
                } else {
                    OfflineDownloadCoordinator.getDownloadManager(offlineContent, applicationContext, userAgent).resumeDownloads()
                }
            }

            DownloadService.ACTION_REMOVE_ALL_DOWNLOADS -> {
                val offlineContent = intent?.getParcelableExtra<OfflineContent>(KEY_OFFLINE_CONTENT)
                if (offlineContent == null) {
                    Log.e(
                        "BitmovinBaseDownloadService",
                        "Ignored ADD_DOWNLOAD: Missing offline_content extra"
                    )
                } else {
                    OfflineDownloadCoordinator.getDownloadManager(offlineContent, applicationContext, userAgent).removeAllDownloads()
                }
            }

            // Reapplies coordinator requirements and DRM settings without reading any extras.
            ACTION_RELOAD_CONFIGURATION -> {
                OfflineDownloadCoordinator.configure(getRequirements(), this)
                OfflineDownloadHelper.applyDrmSettings(drmHandler)
            }

            else ->
                Log.e(
                    "BitmovinBaseDownloadService",
                    "Ignored unrecognized action: $action"
                )
        }

        // Makes newly added requests start even if that manager was paused.
        lastDownloadManager?.resumeDownloads()
        OfflineDownloadCoordinator.stopAll()

        var notificationUpdater = foregroundNotificationUpdater
        // The foreground notification is shown only from API 26 and when the service was started
        // in the foreground, the case where Android expects startForeground after
        // startForegroundService.
        if (Util.SDK_INT < 26 || !startedInForeground) {
            notificationUpdater = null
        }
        notificationUpdater?.showNotificationIfNotAlready()

        isStopped = false

        // After a command the service stops itself when all managers are idle and the license
        // helper is ready. INIT and RESTART never stop it, so a plain start keeps it running.
        if (OfflineDownloadCoordinator.areAllManagersIdle()) {
            if (licenseHelper.isReady() &&
                action != DownloadService.ACTION_INIT &&
                action != DownloadService.ACTION_RESTART
            ) {
                stop()
            }
        }

        // START_STICKY makes the system restart the service with a null intent, which the code
        // above treats as INIT.
        return Service.START_STICKY
    }

    override fun onWaitingForRequirementsChanged(
        downloadManager: DownloadManager,
        waitingForRequirements: Boolean
    ) = super.onWaitingForRequirementsChanged(downloadManager, waitingForRequirements)

    /**
     * Receives the converted states of all current downloads whenever the foreground notification
     * is rebuilt.
     */
    protected abstract fun getForegroundNotification(downloadTaskStates: Array<BitmovinDownloadState>): Notification
    abstract fun getRequirements(): Requirements
    abstract override fun getScheduler(): Scheduler
    /**
     * Called after every change and removal of a download whose offline content resolves, with
     * removals reported as NotDownloaded.
     */
    protected abstract fun onTaskStateChanged(taskState: BitmovinDownloadState)
}
