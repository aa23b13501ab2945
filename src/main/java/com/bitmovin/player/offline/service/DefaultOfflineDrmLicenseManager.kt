/*
 * Manages the offline Widevine license of one offline content item. It requests or renews the
 * license in the background, reads how long the license has left and releases it. requestLicense
 * launches a coroutine on a scope owned by this instance, and updateDrm runs DrmDownloadTask on
 * the IO dispatcher and turns failures into listener error events. The duration and release paths
 * read license data stored in the content's DRM file and pass it to DrmLicenseHelper. Every public
 * method is synchronized on the instance and throws IllegalStateException once release has run, so
 * release must be the last call.
 */
package com.bitmovin.player.offline.service

import android.content.Context
import android.os.Build
import com.google.android.exoplayer2.drm.DrmSession
import com.bitmovin.player.api.deficiency.ErrorEvent
import com.bitmovin.player.api.deficiency.OfflineErrorCode
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.deficiency.exception.DrmSessionException
import com.bitmovin.player.api.deficiency.exception.NoConnectionException
import com.bitmovin.player.api.deficiency.exception.UnsupportedDrmException
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.offline.DrmLicenseInformation
import com.bitmovin.player.api.offline.OfflineContentManagerListener
import com.bitmovin.player.api.offline.OfflineErrorEvent
import com.bitmovin.player.deficiency.DeficiencyMessages.INSTANCE as DeficiencyMessages
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline.drm.DrmDataStore
import com.bitmovin.player.offline.drm.DrmDataStoreFactory
import com.bitmovin.player.offline.OfflineContentFilesKt
import com.bitmovin.player.util.CoroutineScopeProvider
import com.bitmovin.player.util.DeviceInfo
import com.bitmovin.player.util.media.DrmLicenseHelper
import java.io.IOException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Default implementation of [OfflineDrmLicenseManager].
 */
@Suppress("TooManyFunctions")
internal class DefaultOfflineDrmLicenseManager(
    private val offlineContent: OfflineContent,
    private var listener: OfflineContentManagerListener?,
    context: Context,
    private val networkStateProvider: NetworkConnectionStateProvider,
    private val scopeProvider: CoroutineScopeProvider,
) : OfflineDrmLicenseManager {

    /**
     * Kept as the application context so it can be dropped on release, after which requireContext
     * throws. This must be declared before logTag, whose initializer calls requireContext.
     */
    private var appContext: Context? = context.applicationContext
    /**
     * Computed once at construction and passed as the logTag argument to DrmDownloadTask and
     * DrmLicenseHelper.
     */
    private val logTag = DeviceInfo.getUserAgent2(requireContext())

    // Used for scheduling the license update operations
    private val coroutineScope = scopeProvider.createScope("OfflineDrmLicenseManager")
    /**
     * The most recently launched license update. requestLicense cancels it before launching a new
     * one, so a newer request supersedes an older one.
     */
    private var renewJob: Job? = null

    /**
     * Set only by release. Besides the public-method checks, the reportError and
     * notifyLicenseUpdated guards read it so that a coroutine finishing after release does not
     * notify anyone.
     */
    private var isReleased = false

    private fun requireContext(): Context {
        return appContext
            ?: throw IllegalStateException("You must not use the OfflineContentManager after it has been released.")
    }

    /**
     * Used from the background update, which is not under the instance lock. releaseLicense calls
     * dispatchError directly because it has already checked isReleased while holding the lock.
     */
    private fun reportError(error: ErrorEvent) {
        if (!isReleased) {
            dispatchError(error)
        }
    }

    private fun notifyLicenseUpdated() {
        if (!isReleased) {
            dispatchLicenseUpdated()
        }
    }

    /**
     * The listener is null after release, so the safe call makes dispatching a no-op then.
     */
    private fun dispatchError(error: ErrorEvent) {
        listener?.onError(offlineContent.sourceConfig, error)
    }

    private fun dispatchLicenseUpdated() {
        listener?.onDrmLicenseUpdated(offlineContent.sourceConfig)
    }

    private fun checkNotReleased() {
        if (isReleased) {
            throw IllegalStateException("You must not use the OfflineContentManager after it has been released.")
        }
    }

    /**
     * Runs inside renewJob. The renew flag is forwarded to DrmDownloadTask, whose result says
     * whether the stored license changed, and the listener is told only when it did.
     */
    private suspend fun updateDrm(renew: Boolean) {
        try {
            // The download does blocking network and file work, so it runs on the IO dispatcher
            // rather than the scope's own dispatcher.
            val drmUpdated = withContext(scopeProvider.dispatchers.ioScope) {
                DrmDownloadTask(
                    offlineContent,
                    logTag,
                    renew,
                    null,
                ).downloadContent()
            }

            if (drmUpdated) {
                notifyLicenseUpdated()
            }
        } catch (e: DrmSession.DrmSessionException) {
            // Rethrows CancellationException if this job was cancelled by a newer requestLicense
            // or by release, so a superseded update reports no error.
            coroutineContext.ensureActive()
            val errorCode = SourceErrorCode.DrmGeneral
            val errorMessage = DeficiencyMessages.resolveMessage(
                requireContext(),
                errorCode,
                e.message ?: "",
            )

            reportError(SourceEvent.Error(errorCode, errorMessage, e))
        } catch (e: IOException) {
            coroutineContext.ensureActive()
            // File errors are reported with the content's data file path as the message argument.
            val errorCode = OfflineErrorCode.FileAccessDenied
            val errorMessage = DeficiencyMessages.resolveMessage(
                requireContext(),
                errorCode,
                OfflineContentFilesKt.getDataFile(offlineContent).path,
            )

            reportError(OfflineErrorEvent(errorCode, errorMessage))
        } catch (e: com.google.android.exoplayer2.drm.UnsupportedDrmException) {
            coroutineContext.ensureActive()
            val errorCode = SourceErrorCode.DrmUnsupported
            val errorMessage = DeficiencyMessages.resolveMessage(
                requireContext(),
                errorCode,
            )

            reportError(SourceEvent.Error(errorCode, errorMessage, e))
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    /**
     * Synchronously gets the remaining duration of the offline license.
     *
     * @param requestData The stored DRM license data or null
     * @return The duration information for the offline license.
     */
    @Synchronized
    fun getLicenseInformation(requestData: ByteArray?): DrmLicenseInformation {
        checkNotReleased()

        // Below API 18 this returns zero durations without looking at the DRM config or the data.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return DrmLicenseInformation(0, 0)
        }

        try {
            val sourceItem = offlineContent.sourceConfig

            // The Widevine check comes before the null check, so content without a Widevine config
            // throws even when no license data is stored.
            val drmConfig = sourceItem.getDrmConfig(WidevineConfig.UUID)
                ?: throw UnsupportedDrmException("Only Widevine DRM protection is supported")

            if (requestData == null) {
                return DrmLicenseInformation(0, 0)
            }

            val licenseDuration = DrmLicenseHelper.getLicenseDuration(
                requestData,
                drmConfig.licenseUrl,
                logTag,
            )

            // The helper's pair is passed in order: first, then second.
            return DrmLicenseInformation(licenseDuration.first, licenseDuration.second)
        } catch (e: DrmSession.DrmSessionException) {
            // ExoPlayer exceptions are rethrown as the player's own exception types, carrying only
            // the original cause.
            throw DrmSessionException(e.cause)
        } catch (e: com.google.android.exoplayer2.drm.UnsupportedDrmException) {
            throw UnsupportedDrmException(e.cause)
        }
    }

    @Synchronized
    @Throws(NoConnectionException::class)
    override fun requestLicense(enforce: Boolean) {
        checkNotReleased()

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return
        }

        // Checked synchronously so the caller gets NoConnectionException at once instead of a
        // later listener error.
        if (!networkStateProvider.isReady) {
            throw NoConnectionException("No network connection available")
        }

        // Stop any previous renew job and schedule a new one
        renewJob?.cancel()
        // Returns immediately; the result arrives only through the listener callbacks.
        renewJob = coroutineScope.launch {
            updateDrm(enforce)
        }
    }

    @Synchronized
    override fun getRemainingOfflineLicenseDuration(): DrmLicenseInformation {
        checkNotReleased()
        // Missing stored data reaches getLicenseInformation as null and yields zero durations. The
        // nested synchronized call re-enters the same lock.
        return getLicenseInformation(DrmDataStore(OfflineContentFilesKt.getDrmFile(offlineContent)).readData())
    }

    @Synchronized
    override fun release() {
        // A second call to release throws.
        checkNotReleased()

        isReleased = true

        // Cancel all running tasks of the coroutine scope
        coroutineScope.cancel()

        // Discard any references to external objects
        appContext = null
        listener = null
    }

    @Synchronized
    override fun releaseLicense() {
        checkNotReleased()

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return
        }

        try {
            val dataStore = DrmDataStoreFactory.createDataStore(OfflineContentFilesKt.getDrmFile(offlineContent))

            // With no stored license data there is nothing to release, and the method returns
            // without any event.
            val requestData = dataStore.readData() ?: return
            val drmConfig = offlineContent.sourceConfig.getDrmConfig(WidevineConfig.UUID)
            // A missing Widevine config is reported through the listener here, whereas
            // getLicenseInformation throws in the same case.
            if (drmConfig == null) {
                val errorCode = SourceErrorCode.DrmUnsupported
                val errorMessage = DeficiencyMessages.resolveMessage(
                    requireContext(),
                    errorCode,
                )

                dispatchError(SourceEvent.Error(errorCode, errorMessage))

                return
            }

            // A DRM session failure during the server-side release is only logged. The local data
            // is still cleared and the listener still gets the license-updated callback.
            try {
                DrmLicenseHelper.releaseLicense(requestData, drmConfig, logTag)
            } catch (e: DrmSession.DrmSessionException) {
                // Something went wrong with the DRM session during license releasing
                OfflineLogger.getLogger().error(DrmLicenseHelper.releaseErrorMessage, e)
                e.printStackTrace()
            }

            // Remove the stored DRM information
            dataStore.clear()

            dispatchLicenseUpdated()
        } catch (e: com.google.android.exoplayer2.drm.UnsupportedDrmException) {
            // An unsupported-DRM failure here is reported as DrmGeneral, with the exception
            // message as the message argument.
            val errorCode = SourceErrorCode.DrmGeneral
            val errorMessage = DeficiencyMessages.resolveMessage(
                requireContext(),
                errorCode,
                e.message ?: "",
            )

            dispatchError(SourceEvent.Error(errorCode, errorMessage, e))
        } catch (e: IOException) {
            // IOException from reading or clearing the data store is reported as FileAccessDenied
            // with the data file path.
            val errorCode = OfflineErrorCode.FileAccessDenied
            val errorMessage = DeficiencyMessages.resolveMessage(
                requireContext(),
                errorCode,
                OfflineContentFilesKt.getDataFile(offlineContent).path,
            )

            dispatchError(OfflineErrorEvent(errorCode, errorMessage))
        }
    }
}
