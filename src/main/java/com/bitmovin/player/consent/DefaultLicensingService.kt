/*
 * Validates the player license in the background and keeps the outcome as a ConsentState that
 * getState returns. Each reset launches a coroutine on a scope created once per instance, waits,
 * posts a JSON ConsentRequest through HttpRequester and maps the reply to Granted or Denied. Until
 * a reply is handled the state stays Pending. A granted reply emits LicenseValidated with
 * analytics data, and a denied one reports LicenseAuthenticationFailed. A request that throws or
 * yields IOSourceError grants without analytics data.
 */
package com.bitmovin.player.consent

import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.data.AnalyticsLicenseData
import com.bitmovin.player.api.event.data.LicenseData
import com.bitmovin.player.core.HttpMethod
import com.bitmovin.player.core.HttpRequester
import com.bitmovin.player.core.PlayerConfigService
import com.bitmovin.player.core.SourceError
import com.bitmovin.player.deficiency.DeficiencyReporting
import com.bitmovin.player.event.PrivateEvent
import com.bitmovin.player.event.TypedEventEmitter
import com.bitmovin.player.json.GsonProvider
import com.bitmovin.player.util.CoroutineScopeProvider
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.net.URL

/** Default implementation of [ConsentManager] */
internal class DefaultLicensingService(
    scopeProvider: CoroutineScopeProvider,
    private val eventEmitter: TypedEventEmitter<Event, PrivateEvent>,
    private val configService: PlayerConfigService,
    private val deficiencyService: DeficiencyReporting,
    private val httpService: HttpRequester,
) : ConsentManager {
    private val scope = scopeProvider.createScope()
    /**
     * Starts as Pending and is changed only by handleLicenseResponse and grantWithoutData.
     */
    private var licenseStatus: ConsentState = ConsentState.Pending

    override fun getState(): ConsentState = licenseStatus

    override fun reset() {
        // Each call launches its own coroutine and does not cancel earlier ones, so repeated calls
        // each update the state when they finish.
        scope.launch {
            val callData = ConsentRequest().apply {
                domain = configService.customData
                key = configService.version
                version = configService.sourceId
            }

            // Takes the smaller of the configured delay and maxTimeShift scaled by 1000; for
            // example, a delay of 5000 and a maxTimeShift of 3 give a wait of 3000 ms.
            val maxDelay = minOf(
                configService.playerConfig.licensingConfig.delay.toLong(),
                (configService.maxTimeShift * 1000).toLong(),
            )

            delay(maxDelay)

            when (val response = fetchLicenseValidation(callData)) {
                is SourceError.GenericSourceError -> {
                    // The reply's message text is parsed as a ConsentResponse JSON body.
                    val licenseResponse = GsonProvider.gson.fromJson(
                        response.message,
                        ConsentResponse::class.java,
                    )
                    handleLicenseResponse(licenseResponse)
                }
                is SourceError.IOSourceError -> {
                    // The request failed: grant the license without analytics data.
                    grantWithoutData()
                }
            }
        }
    }

    private suspend fun fetchLicenseValidation(callData: ConsentRequest): SourceError {
        return try {
            val url = URL(configService.userAgent)
            val json = GsonProvider.gson.toJson(callData)
            // The requester's SourceError is returned unchanged, and reset branches on its type.
            httpService.post(url, HttpMethod.Json, body = json, timeout = configService.retryCount.toLong())
        } catch (error: Throwable) {
            ConsentLogger.getLogger().error("Could not send license request. Cause: ", error)
            SourceError.IOSourceError()
        }
    }

    private fun handleLicenseResponse(response: ConsentResponse) {
        if (response.isGranted) {
            licenseStatus = ConsentState.Granted
            val data = LicenseData(AnalyticsLicenseData(response.analytics))
            eventEmitter.emit(PlayerEvent.LicenseValidated(data))
        } else {
            licenseStatus = ConsentState.Denied
            deficiencyService.reportError(PlayerErrorCode.LicenseAuthenticationFailed, response.message)
        }
    }

    private fun grantWithoutData() {
        licenseStatus = ConsentState.Granted
        eventEmitter.emit(PlayerEvent.LicenseValidated(LicenseData(AnalyticsLicenseData(null))))
    }

    override fun dispose() {
        // This stops any pending wait or request, and later reset calls launch into the cancelled
        // scope without running.
        scope.cancel()
    }
}
