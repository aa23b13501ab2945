/*
 * Sends at most one impression per playback stretch to a licensing endpoint and keeps failed ones
 * in SharedPreferences for retry. start resets the pending flag and subscribes to player events.
 * Playing and AdStarted try to send, while Active, PlaybackFinished and PlaylistTransition clear
 * the flag so the next attempt can send again. Each send posts a JSON LicenseRequest on the
 * service's scope. Success emits Impression for first attempts and flushes stored timestamps, and
 * failure stores the request's timestamp.
 */
package com.bitmovin.player.licensing

import android.annotation.SuppressLint
import android.content.SharedPreferences
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.data.ImpressionData
import com.bitmovin.player.core.AbstractStartable
import com.bitmovin.player.core.HttpMethod
import com.bitmovin.player.core.HttpRequester
import com.bitmovin.player.core.PlayerConfigService
import com.bitmovin.player.core.SourceError
import com.bitmovin.player.event.PrivateEvent
import com.bitmovin.player.event.TypedEventEmitter
import com.bitmovin.player.json.GsonProvider
import com.bitmovin.player.util.CoroutineScopeProvider
import com.bitmovin.player.util.TimeProvider
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean

internal class DefaultImpressionService(
    scopeProvider: CoroutineScopeProvider,
    private val eventEmitter: TypedEventEmitter<Event, PrivateEvent>,
    private val configService: PlayerConfigService,
    private val sharedPreferences: SharedPreferences,
    private val httpService: HttpRequester,
    private val timeProvider: TimeProvider,
    private val isPlayerPaused: () -> Boolean
) : AbstractStartable(), LicenseHandler {
    private val scope = scopeProvider.createScope()
    /**
     * True once an impression has been triggered for the current stretch; cleared by start and by
     * the resetting events.
     */
    private val impressionPending = AtomicBoolean()

    private fun trySendImpression() {
        // compareAndSet lets only one of several concurrent Playing or AdStarted callers go on to
        // send.
        if (!impressionPending.compareAndSet(false, true)) {
            return
        }
        sendImpression(null, false)
    }

    @Synchronized
    private fun sendStoredImpressions() {
        // The key is read and removed before sending, so a resend that fails is stored again
        // instead of lost; both methods are synchronized, so no store can land between the read
        // and the removal.
        val storedTimestamps =
            sharedPreferences.getStringSet("timestamps", HashSet())!!
        sharedPreferences.edit().remove("timestamps").apply()
        // Each stored timestamp is resent as cacheable, so its success flushes again but emits no
        // Impression event.
        storedTimestamps.forEach { sendImpression(it.toLong(), true) }
    }

    @SuppressLint("ApplySharedPref")
    @Synchronized
    private fun storeTimestamp(timestamp: Long) {
        val storedTimestamps = sharedPreferences.getStringSet(
            "timestamps", HashSet()
        )
        // plus builds a new set and leaves the one from getStringSet untouched; because entries
        // are strings in a set, two failures with the same timestamp collapse into one.
        val updatedSet = storedTimestamps?.plus(timestamp.toString())
        // commit writes synchronously, so the entry is persisted before the method returns.
        sharedPreferences.edit()
            .putStringSet("timestamps", updatedSet!!).commit()
    }

    private fun onPlayerActive(playerEvent: PlayerEvent.Active) {
        if (!isStarted) {
            return
        }
        impressionPending.set(false)
    }

    private fun onAdStarted(playerEvent: PlayerEvent.AdStarted) {
        if (!isStarted) {
            return
        }
        trySendImpression()
    }

    private fun onPlaybackFinished(playerEvent: PlayerEvent.PlaybackFinished) {
        if (!isStarted) {
            return
        }
        impressionPending.set(false)
    }

    private fun onPlaying(playerEvent: PlayerEvent.Playing) {
        if (!isStarted) {
            return
        }
        trySendImpression()
    }

    private fun onPlaylistTransition(playerEvent: PlayerEvent.PlaylistTransition) {
        if (!isStarted) {
            return
        }
        impressionPending.set(false)
        // Once the flag is cleared, the next item sends right away unless the player is paused; in
        // that case the following Playing event sends it.
        if (!isPlayerPaused()) {
            trySendImpression()
        }
    }

    private fun storeFailedImpression(licenseRequest: LicenseRequest) {
        // Timestamp is not null for an impression that fails to send once and is retried.
        // It will contain the first timestamp that was attempted
        val timestamp: Long = licenseRequest.timestamp.let {
            // Null or non-positive marks a first attempt, so the current time is used; a retried
            // request keeps its original value, e.g. 5000 stays 5000 while 0 becomes the current
            // time.
            if (it == null || it <= 0) timeProvider.currentTime else it
        }
        storeTimestamp(timestamp)
    }

    private fun onImpressionSent(licenseRequest: LicenseRequest) {
        if (!isStarted) {
            return
        }
        // Only requests sent directly from playback events emit Impression; stored ones resent
        // later never do.
        if (!licenseRequest.isCacheable) {
            val impressionData = ImpressionData(
                version = licenseRequest.version,
                domain = licenseRequest.domain,
                key = licenseRequest.key,
                platform = licenseRequest.platform
            )
            eventEmitter.emit(PlayerEvent.Impression(impressionData))
        }
        sendStoredImpressions()
    }

    private fun sendImpression(
        timestamp: Long?,
        isCacheable: Boolean
    ) {
        val licenseRequest = LicenseRequest(
            configService.sourceId,
            configService.customData,
            configService.version,
            timestamp,
            configService.mimeType,
            isCacheable
        )
        scope.launch {

            // Any throw, including while building the URL or the JSON, becomes IOSourceError, so
            // the request is stored for retry.
            val response = try {
                val url = URL("https://licensing.player-vendor.example/impression")
                val jsonRequest = GsonProvider.gson.toJson(licenseRequest)
                httpService.post(url, HttpMethod.Json, body = jsonRequest)
            } catch (t: Throwable) {
                LicenseLogger.getLogger().error("Could not send impression request. Cause: ", t)
                SourceError.IOSourceError()
            }
            // GenericSourceError is the success result of post; any other result type is neither
            // reported nor stored.
            if (response is SourceError.GenericSourceError) {
                onImpressionSent(licenseRequest)
            } else if (response is SourceError.IOSourceError) {
                storeFailedImpression(licenseRequest)
            }
        }
    }

    override fun start() {
        super.start()
        impressionPending.set(false)

        eventEmitter.on(PlayerEvent.Active::class, ::onPlayerActive)
        eventEmitter.on(PlayerEvent.Playing::class, ::onPlaying)
        eventEmitter.on(PlayerEvent.AdStarted::class, ::onAdStarted)
        eventEmitter.on(PlayerEvent.PlaybackFinished::class, ::onPlaybackFinished)
        eventEmitter.on(PlayerEvent.PlaylistTransition::class, ::onPlaylistTransition)
    }

    override fun stop() {
        super.stop()

        scope.cancel()

        eventEmitter.off(PlayerEvent.Active::class, ::onPlayerActive)
        eventEmitter.off(PlayerEvent.Playing::class, ::onPlaying)
        eventEmitter.off(PlayerEvent.AdStarted::class, ::onAdStarted)
        eventEmitter.off(PlayerEvent.PlaybackFinished::class, ::onPlaybackFinished)
        eventEmitter.off(PlayerEvent.PlaylistTransition::class, ::onPlaylistTransition)
    }
}
