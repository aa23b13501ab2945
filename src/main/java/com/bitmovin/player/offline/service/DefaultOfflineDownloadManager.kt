/*
 * Controls the offline download of one content item and reports its state to an optional listener.
 * Commands such as process, suspend, resume and deleteAll are sent as requests to a download
 * service class. A downloader created for the content supplies stream sets, track ids, options and
 * callbacks. Errors reach the listener along two paths: the downloader's listener, and a local
 * broadcast receiver filtered to this content's id. Option lookups run as coroutines on a scope
 * that release cancels. After release, every public method throws IllegalStateException, and
 * callbacks from the downloader and the receiver are dropped.
 */
package com.bitmovin.player.offline.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bitmovin.player.api.deficiency.ErrorCode
import com.bitmovin.player.api.deficiency.ErrorEvent
import com.bitmovin.player.api.deficiency.OfflineErrorCode
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.deficiency.exception.DrmLicenseKeyExpiredException
import com.bitmovin.player.api.deficiency.exception.DrmSessionException
import com.bitmovin.player.api.deficiency.exception.NoConnectionException
import com.bitmovin.player.api.deficiency.exception.UnsupportedDrmException
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.offline.DrmLicenseInformation
import com.bitmovin.player.api.offline.OfflineContentManagerListener
import com.bitmovin.player.api.offline.OfflineErrorEvent
import com.bitmovin.player.api.offline.OfflineSourceConfig
import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.deficiency.DeficiencyMessages.INSTANCE as DeficiencyMessages
import com.bitmovin.player.offline.DownloaderFactory
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline.OfflineContentFilesKt
import com.bitmovin.player.offline.drm.DrmDataStoreFactory
import com.bitmovin.player.offline.download.OfflineContentListener
import com.bitmovin.player.offline.options.OfflineOptionsKt
import com.bitmovin.player.offline.persistence.ThumbStreamKey
import com.bitmovin.player.offline.persistence.TrackStateStoreKt
import com.bitmovin.player.util.CoroutineScopeProvider
import com.bitmovin.player.util.DeviceInfo

import java.io.File

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

/**
 * Wraps the code in the error event of its category.
 */
private fun ErrorCode.createErrorEvent(message: String) = OfflineUtils.createErrorEvent(this, message, null)

/**
 * getRemainingLicenseDuration turns a stored DRM key id into license information. It is used only
 * when building an offline source config for content with a DRM config.
 */
internal class DefaultOfflineDownloadManager(
    private val offlineContent: OfflineContent,
    listener: OfflineContentManagerListener?,
    context: Context,
    private val downloadServiceClass: Class<out BitmovinDownloadService>,
    private val networkConnectionStateProvider: NetworkConnectionStateProvider,
    private val getRemainingLicenseDuration: (ByteArray) -> DrmLicenseInformation,
    private val scopeProvider: CoroutineScopeProvider,
) : OfflineDownloadManager {
    // Cleared on release. Every forwarding helper uses a safe call, so events after release reach
    // no one.
    private var listener: OfflineContentManagerListener? = listener

    // Holds the application context rather than the one passed in. It is set to null on release,
    // after which requireContext throws.
    private var context: Context? = context.applicationContext

    private val contentId: String = DeviceInfo.getUserAgent2(requireContext())
    private val scope: CoroutineScope = scopeProvider.createScope("OfflineDownloadManager")
    // Each launch cancels the previous job first, so at most one options fetch and one completion
    // report run at a time.
    private var optionsJob: Job? = null
    private var processingJob: Job? = null

    // Set first in release. Every public method and each callback checks it before doing anything.
    private var released: Boolean = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (released) {
                return
            }

            // Only the error action is handled, and it is also the only action the filter in init
            // registers.
            if ("com.bitmovin.player.callback.error" == intent.action) {
                val callbackSource = intent.getStringExtra("callback_source")

                // Broadcasts that carry another content's id, or no id at all, are ignored, so
                // this manager reports only errors for its own content.
                if (callbackSource == null || callbackSource != offlineContent.contentID) {
                    return
                }

                // -1 is the default when the extra is missing. Such broadcasts, and those without
                // a message, are dropped without any report.
                val errorCode = intent.getIntExtra("error_code", -1)

                if (errorCode == -1) {
                    return
                }

                val errorMessage = intent.getStringExtra("error_message")
                if (errorMessage != null) {
                    // The int code is mapped back to an ErrorCode and wrapped together with the
                    // received message.
                    onError(ErrorCode.COMPANION.fromValue(errorCode).createErrorEvent(errorMessage))
                }
            }
        }
    }

    // Construction fails with IllegalStateException when the factory returns null for this
    // content.
    private val downloadHandler = DownloaderFactory.createDownloader(offlineContent, contentId, context)
        ?: error("The provided SourceConfig can not be handled")
    private val downloadHandlerListener = object : OfflineContentListener {
        override fun onPrepared() {
            if (released) return
            this@DefaultOfflineDownloadManager.onSuspended()
        }

        override fun onProgress(progress: Float) {
            if (released) return
            this@DefaultOfflineDownloadManager.onProgress(progress)
        }

        override fun onError(code: ErrorCode, vararg messageFormatArgs: String) {
            if (released) return
            val errorMessage = DeficiencyMessages.resolveMessage(context, code, *messageFormatArgs)
            this@DefaultOfflineDownloadManager.onError(code.createErrorEvent(errorMessage))
        }

        override fun onCompleted() {
            if (released) return
            this@DefaultOfflineDownloadManager.onResumed()
        }

        override fun onStopped() {
            if (released) return
            getOptions()
        }

        // Launches a coroutine that fetches the current options and passes them, possibly null, to
        // the listener's onCompleted. Any earlier such job is cancelled first.
        override fun onStarted() {
            if (released) return
            processingJob?.cancel()
            processingJob = scope.launch {
                this@DefaultOfflineDownloadManager.onCompleted(getOfflineContentOptions())
            }
        }
    }

    init {
        downloadHandler.addListener(downloadHandlerListener)
        // The receiver stays registered with the application's LocalBroadcastManager until release
        // unregisters it.
        LocalBroadcastManager.getInstance(context).registerReceiver(
            receiver,
            IntentFilter("com.bitmovin.player.callback.error"),
        )
    }

    private fun requireContext() = context ?: error(
        "You must not use the OfflineContentManager after it has been released.",
    )

    // Works asynchronously: results arrive through the listener's onOptionsAvailable or onError,
    // not as a return value. A new call cancels a fetch that is still running.
    @Synchronized
    override fun getOptions() {
            checkNotReleased()
            optionsJob?.cancel()
            optionsJob = scope.launch {
                fetchOptions()
            }
        }

    private suspend fun fetchOptions() {
        val options = getOfflineContentOptions()
        // If getOptions was called again, or the manager was released while waiting, the coroutine
        // stops here instead of reporting outdated options.
        coroutineContext.ensureActive()
        // Null means the downloader was released or its scope flag was false. This is reported as
        // NoOptionsAvailable for this content id.
        if (options == null) {
            val error = OfflineErrorCode.NoOptionsAvailable
            DeficiencyMessages.resolveMessage(requireContext(), error)
            onError(OfflineErrorEvent(error, offlineContent.contentID))
            return
        }

        onOptionsAvailable(options)
    }

    // When offline, throws NoConnectionException before any request is sent if at least one entry
    // asks for a download. Entries with other actions do not need a connection.
    @Synchronized
    @Throws(NoConnectionException::class)
    override fun process(offlineContentOptions: OfflineContentOptions) {
        checkNotReleased()
        if (!networkConnectionStateProvider.isConnected) {
            val requestsNeedingInternetConnection = OfflineOptionsKt.toEntryList(offlineContentOptions).filter { option ->
                option.action == OfflineOptionEntryAction.Download
            }
            if (requestsNeedingInternetConnection.isNotEmpty()) {
                throw NoConnectionException("No network connection available")
            }
        }

        // Stream sets to add and track ids to remove both come from the same options. Each request
        // is sent only when its list is non-empty, so options with no changes send nothing.
        val mediaSelections = downloadHandler.getStreamSets(offlineContentOptions)
        if (!mediaSelections.isNullOrEmpty()) {
            BitmovinBaseDownloadService.sendAddDownloads(
                requireContext(),
                downloadServiceClass,
                ArrayList(mediaSelections),
                offlineContent,
                true,
            )
        }

        val selectedRenditionIds = downloadHandler.getTrackIds(offlineContentOptions)
        if (!selectedRenditionIds.isNullOrEmpty()) {
            BitmovinBaseDownloadService.sendRemoveDownloads(
                requireContext(),
                downloadServiceClass,
                ArrayList(selectedRenditionIds),
                offlineContent,
                true,
            )
        }
    }

    // A second call throws, because checkNotReleased runs before the flag is set.
    @Synchronized
    override fun release() {
        checkNotReleased()
        // Set before teardown, so downloader or broadcast callbacks that arrive during the rest of
        // this method are ignored.
        released = true
        // Must run before context is cleared, because requireContext throws afterwards.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver)
        downloadHandler.addListener(null)
        downloadHandler.release()
        // Cancels any pending options fetch or completion job.
        scope.cancel()
        context = null
        listener = null
    }

    @Synchronized
    override fun suspend() {
        checkNotReleased()
        BitmovinBaseDownloadService.sendPauseDownloads(requireContext(), downloadServiceClass, offlineContent, true)
    }

    @Synchronized
    override fun resume() {
        checkNotReleased()
        BitmovinBaseDownloadService.sendResumeDownloads(requireContext(), downloadServiceClass, offlineContent, true)
    }

    // Not synchronized. It measures the files under the content's path at call time, on the
    // calling thread.
    override fun getUsedStorage(): Long {
        checkNotReleased()
        val path = OfflineContentFilesKt.getContentPath(offlineContent)
        return OfflineUtils.getFileSize(File(path))
    }

    @Synchronized
    override fun deleteAll() {
        checkNotReleased()
        BitmovinBaseDownloadService.sendRemoveAllDownloads(requireContext(), downloadServiceClass, offlineContent, true)
    }

    // Always restricts the returned config to offline playback.
    @Synchronized
    override fun getOfflineSourceConfig(): OfflineSourceConfig? = createOfflineSourceConfig(restrictToOffline = true)

    // Returns null when no stored track is in the offline version. For content with a DRM config,
    // the config is returned only if the stored key's remaining license duration is positive. A
    // duration of 0 or less, or no stored key, throws DrmLicenseKeyExpiredException.
    @Synchronized
    fun createOfflineSourceConfig(restrictToOffline: Boolean): OfflineSourceConfig? {
        checkNotReleased()
        val offlineSourceConfig = OfflineSourceConfig.fromSourceConfig(
            offlineContent.sourceConfig,
            OfflineContentFilesKt.getDataFile(offlineContent),
        )
        // The track state file and offline flag are set before the checks below, so every returned
        // config carries them.
        offlineSourceConfig.trackStateFile = OfflineContentFilesKt.getContentDataFile(offlineContent)
        offlineSourceConfig.isRestrictToOffline = restrictToOffline

        val drmDatastore = DrmDataStoreFactory.createDataStore(OfflineContentFilesKt.getDrmFile(offlineContent))
        val trackStateStore = TrackStateStoreKt.createTrackStateStore(OfflineContentFilesKt.getContentDataFile(offlineContent))
        val trackStates = trackStateStore.read(*DownloaderFactory.extractorFactories)

        // A source is not available offline if no track is stored in the offline version (3).
        if (!trackStates.any { it.version == 3 }) {
            return null
        }

        // The thumbnail track is replaced with the path of the local VTT file only when the source
        // has a thumbnail track and a thumbnail track state is stored in version 3. Otherwise the
        // original track stays.
        if (offlineSourceConfig.thumbnailTrack != null) {
            val trackState = trackStates.filter { it.key is ThumbStreamKey }
                .find { state -> state.version == 3 }

            trackState?.let {
                offlineSourceConfig.setThumbnailTrack(OfflineContentFilesKt.getThumbVttFile(offlineContent).absolutePath)
            }
        }

        if (offlineContent.sourceConfig.drmConfig != null) {
            // drmId is read from the content's DRM file. Null means no key is stored.
            offlineSourceConfig.drmId = drmDatastore.readData()
            try {
                // The expression either returns the config early or builds an exception to throw.
                // For example, a remaining duration of 3600 returns the config, 0 throws
                // DrmLicenseKeyExpiredException, and a missing key throws it with the explanatory
                // message.
                throw (
                    offlineSourceConfig.drmId?.let {
                        val licenseDuration = getRemainingLicenseDuration(it)
                        if (licenseDuration.licenseDuration <= 0) {
                            DrmLicenseKeyExpiredException()
                        } else {
                            return offlineSourceConfig
                        }
                    }
                        ?: DrmLicenseKeyExpiredException(
                            "No offline DRM data are stored. Possible causes are:\n" +
                                "\t-They have been deleted.\n" +
                                "\t-The license is not allowed to be stored offline and thus doesn't exist.",
                        )
                    )
            } catch (unsupportedDrmException: UnsupportedDrmException) {
                // If the license lookup fails with one of these exceptions, the error is reported
                // to the listener and the config is still returned at the end.
                val code = SourceErrorCode.DrmUnsupported
                val errorMessage = DeficiencyMessages.resolveMessage(requireContext(), code)
                onError(SourceEvent.Error(code, errorMessage, unsupportedDrmException))
            } catch (drmSessionException: DrmSessionException) {
                val code = SourceErrorCode.DrmGeneral
                val errorMessage = DeficiencyMessages.resolveMessage(
                    requireContext(),
                    code,
                    drmSessionException.message ?: "",
                )
                onError(SourceEvent.Error(code, errorMessage, drmSessionException))
            }
        }
        return offlineSourceConfig
    }

    // Runs on the main dispatcher and yields until the downloader is prepared or released, or its
    // scope flag is true. Callers therefore suspend without blocking the thread.
    private suspend fun getOfflineContentOptions(): OfflineContentOptions? =
        withContext(scopeProvider.dispatchers.mainScope) {
            // The handler could already be released when the we call getOptions
            while (!downloadHandler.scope && !downloadHandler.isPrepared && !downloadHandler.isReleased) {
                yield()
            }
            // A prepared downloader whose scope flag is false also yields null.
            return@withContext if (downloadHandler.isReleased || !downloadHandler.scope) {
                null
            } else {
                downloadHandler.options
            }
        }

    private fun onProgress(value: Float) {
        listener?.onProgress(offlineContent.sourceConfig, value)
    }

    private fun onError(errorEvent: ErrorEvent) {
        listener?.onError(offlineContent.sourceConfig, errorEvent)
    }

    private fun onCompleted(downloadedOptions: OfflineContentOptions?) {
        listener?.onCompleted(offlineContent.sourceConfig, downloadedOptions)
    }

    private fun onOptionsAvailable(options: OfflineContentOptions) {
        listener?.onOptionsAvailable(offlineContent.sourceConfig, options)
    }

    private fun onResumed() {
        listener?.onResumed(offlineContent.sourceConfig)
    }

    private fun onSuspended() {
        listener?.onSuspended(offlineContent.sourceConfig)
    }

    // Throws IllegalStateException with the same message that requireContext uses.
    private fun checkNotReleased() {
        if (released) {
            error("You must not use the OfflineContentManager after it has been released.")
        }
    }
}
