/*
 * Tests DeficiencyReporter on a TestEventEmitter. Reports are delivered only after start(), and
 * each code's message is filled in from the optional argument passed with it. Codes can be looked
 * up by their numeric value and are written to and read from Gson JSON as bare numbers. Looking up
 * an unknown value throws.
 */
package com.bitmovin.player.deficiency

import org.robolectric.RuntimeEnvironment
import com.bitmovin.player.api.deficiency.ErrorCode
import com.bitmovin.player.api.deficiency.OfflineErrorCode
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.deficiency.WarningCode
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.event.TestEventEmitter
import com.bitmovin.player.json.GsonProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeficiencyReporterTest {
    private val emitter = TestEventEmitter()
    private val events = mutableListOf<Event>()
    /**
     * Not started on construction; the first test relies on that.
     */
    private val reporter = DeficiencyReporter(RuntimeEnvironment.getApplication(), emitter)

    init {
        emitter.on(PlayerEvent.Error::class) { events += it }
        emitter.on(SourceEvent.Error::class) { events += it }
        emitter.on(SourceEvent.Warning::class) { events += it }
    }

    @Test
    fun `errors and warnings reach the listeners with their codes and messages while started`() {
        // Made before start(), so it must be dropped; the next assertion checks that nothing was
        // emitted.
        reporter.reportError(PlayerErrorCode.General, null, "boom")
        assertTrue(events.isEmpty())

        reporter.start()
        // The argument "500" is placed into the DRM request message, as seen in the expected list
        // below.
        reporter.reportError(SourceErrorCode.DrmRequestFailed, null, "500")
        reporter.reportWarning(SourceWarningCode.UnsupportedCodecOrFormat, "sub.vtt")
        // With no argument, the warning uses its fixed message.
        reporter.reportWarning(SourceWarningCode.SubtitleParsingFailed)
        // An offline code produces none of the three subscribed event types, which is why the
        // expected list ends with the two warnings.
        reporter.reportError(OfflineErrorCode.General, null)

        assertEquals(
            listOf(
                SourceEvent.Error(SourceErrorCode.DrmRequestFailed, "The DRM license request failed with HTTP status 500."),
                SourceEvent.Warning(SourceWarningCode.UnsupportedCodecOrFormat, "The codec or format is not supported: sub.vtt"),
                SourceEvent.Warning(SourceWarningCode.SubtitleParsingFailed, "The subtitles could not be loaded or parsed."),
            ),
            events,
        )
    }

    @Test
    fun `codes are found by value and travel through JSON as numbers`() {
        // Lookup is by raw number: 2308 resolves to DrmKeyExpired through the shared ErrorCode
        // companion, not through SourceErrorCode.
        assertEquals(SourceErrorCode.DrmKeyExpired, ErrorCode.COMPANION.fromValue(2308))
        assertEquals(SourceWarningCode.SubtitleParsingFailed, WarningCode.COMPANION.fromValue(SourceWarningCode.SubtitleParsingFailed.value))
        // Gson writes the code as its value alone, 1002, and the next line reads that number back
        // to the same constant.
        assertEquals("1002", GsonProvider.gson.toJson(PlayerErrorCode.LicenseKeyNotFound))
        assertEquals(PlayerErrorCode.LicenseKeyNotFound, GsonProvider.gson.fromJson("1002", ErrorCode::class.java))
        // A value that no code has, here 9999, throws IllegalArgumentException instead of
        // returning null.
        val unknown = runCatching { ErrorCode.COMPANION.fromValue(9999) }.exceptionOrNull()
        assertTrue(unknown is IllegalArgumentException)
    }
}
