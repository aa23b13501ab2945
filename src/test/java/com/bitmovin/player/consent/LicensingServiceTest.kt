/*
 * Tests DefaultLicensingService with a fake HttpRequester that records each request body and
 * returns a canned SourceError. check builds the service, runs one validation and returns the
 * final ConsentState. A JSON answer whose status is granted yields Granted and a LicenseValidated
 * event carrying the analytics key. Denied yields Denied and an Error event. An IOSourceError,
 * standing for a server that cannot be reached, still yields Granted, but with no analytics key.
 */
package com.bitmovin.player.consent

import android.os.Looper
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.HttpMethod
import com.bitmovin.player.core.HttpRequester
import com.bitmovin.player.core.PlayerConfigService2
import com.bitmovin.player.core.SourceError
import com.bitmovin.player.deficiency.DeficiencyReporter
import com.bitmovin.player.event.TestEventEmitter
import com.bitmovin.player.util.DefaultCoroutineScopeProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class LicensingServiceTest {
    private val context = RuntimeEnvironment.getApplication()
    private val emitter = TestEventEmitter()
    /**
     * Receives the LicenseValidated and Error events that check subscribes to; each test asserts
     * that exactly one arrives.
     */
    private val events = mutableListOf<Event>()
    /**
     * The body of every post the service makes, in order; the granted test expects exactly one.
     */
    private val requests = mutableListOf<String?>()

    private fun check(response: SourceError): ConsentState {
        val server = object : HttpRequester {
            // Ignores the URL, method, headers and timeout, so only the body can be asserted on.
            override suspend fun post(url: URL, method: HttpMethod, headers: Map<String, String>?, body: String?, timeout: Long?): SourceError {
                requests += body
                return response
            }
        }
        emitter.on(PlayerEvent.LicenseValidated::class) { events += it }
        emitter.on(PlayerEvent.Error::class) { events += it }
        // Started because DeficiencyReporterTest shows that reports made before start() are
        // dropped, which would lose the denied case's Error event.
        val reporter = DeficiencyReporter(context, emitter).apply { start() }
        val configService = PlayerConfigService2(context, PlayerConfig("test-key"), "test-key")
        val service = DefaultLicensingService(DefaultCoroutineScopeProvider(), emitter, configService, reporter, server)
        // Construction alone sends nothing; the request is only made once reset() is called.
        assertEquals(ConsentState.Pending, service.state)
        service.reset()
        // Runs what the service posted to the main looper, so the request and its outcome are
        // complete before state is read.
        shadowOf(Looper.getMainLooper()).idle()
        return service.state
    }

    @Test
    fun `a granted answer validates the license with its analytics key`() {
        assertEquals(ConsentState.Granted, check(SourceError.GenericSourceError("""{"status":"granted","analytics":"a-key"}""")))
        assertEquals(1, requests.size)
        // The request body carries the configured license key as a JSON "key" field.
        assertEquals(true, requests[0]!!.contains("\"key\":\"test-key\""))
        assertEquals((events.single() as PlayerEvent.LicenseValidated).data.analytics.key, "a-key")
    }

    @Test
    fun `a denied answer fails with the server's message`() {
        assertEquals(ConsentState.Denied, check(SourceError.GenericSourceError("""{"status":"denied","message":"unknown key"}""")))
        val error = events.single() as PlayerEvent.Error
        assertEquals(PlayerErrorCode.LicenseAuthenticationFailed, error.code)
        assertEquals("License authentication failed.", error.message)
        // The server's "message" text becomes the error's data, while the error's own message
        // stays fixed.
        assertEquals("unknown key", error.data)
    }

    @Test
    fun `an unreachable server grants without analytics data`() {
        assertEquals(ConsentState.Granted, check(SourceError.IOSourceError()))
        assertEquals(null, (events.single() as PlayerEvent.LicenseValidated).data.analytics.key)
    }
}
