/*
 * Loads a generated dynamic DASH manifest through PlayerHarness and checks the live API: that the
 * source is live, the range and value of the time shift, that a requested shift is applied, and
 * that a low-latency target latency moves playback back from the live edge. The tests wait on the
 * recorded Playing and TimeShifted events and on player values through until, rather than sleeping
 * for fixed times. The harness is closed after each test.
 */
package com.bitmovin.player.live

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.live.LiveConfig
import com.bitmovin.player.api.live.LowLatencyConfig
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.quality.PlayerHarness
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class LiveTest {
    /**
     * The event classes the tests later read back through seen.
     */
    private val h = PlayerHarness(PlayerEvent.Playing::class, PlayerEvent.TimeShift::class, PlayerEvent.TimeShifted::class)

    @After fun tearDown() = h.close()

    /** A live MPD with a 60 s time-shift window, started five minutes ago. */
    private fun liveDash(): SourceConfig {
        // Only the init segment is served here; no media segment path is registered, so the checks
        // rest on the manifest's timing.
        h.server.serve("/live/init.mp4", PlayerHarness.box("moov", PlayerHarness.box("mvex")))
        // With availabilityStartTime 300 s back and 2 s segments from startNumber 1, about 150
        // segments are available, far more than the 60 s window holds, so the window is full.
        return SourceConfig(h.server.serve("/live/stream.mpd", """
            <?xml version="1.0" encoding="UTF-8"?>
            <MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="dynamic" availabilityStartTime="${Instant.now().minusSeconds(300)}"
                 publishTime="${Instant.now()}" minimumUpdatePeriod="PT30S" timeShiftBufferDepth="PT60S" suggestedPresentationDelay="PT6S"
                 minBufferTime="PT2S" profiles="urn:mpeg:dash:profile:isoff-live:2011">
             <UTCTiming schemeIdUri="urn:mpeg:dash:utc:direct:2014" value="${Instant.now()}"/>
             <Period id="0" start="PT0S">
              <AdaptationSet mimeType="audio/mp4" codecs="mp4a.40.2" lang="en">
               <SegmentTemplate timescale="1000" duration="2000" initialization="init.mp4" media="seg-${'$'}Number${'$'}.m4s" startNumber="1"/>
               <Representation id="a" bandwidth="64000" audioSamplingRate="44100"/>
              </AdaptationSet>
             </Period>
            </MPD>"""), SourceType.Dash)
    }

    @Test fun `a live MPD is live, has a negative maxTimeShift and obeys timeShift`() {
        val p = h.loadAndReady(liveDash())
        assertTrue(p.isLive)
        // The 60 s window less the 6 s suggested presentation delay.
        assertEquals(-54.0, p.maxTimeShift, 0.5)
        assertEquals(0.0, p.timeShift, 0.5)
        p.play(); h.until("Playing") { h.seen<PlayerEvent.Playing>().isNotEmpty() }
        // -30 lies inside the range from 0 down to -54, so the shift is applied and the new value
        // is expected within 1 s.
        p.timeShift(-30.0)
        h.until("TimeShifted") { h.seen<PlayerEvent.TimeShifted>().isNotEmpty() }
        assertEquals(-30.0, p.timeShift, 1.0)
    }

    @Test fun `with a target latency the fall-back config time-shifts to it`() {
        // The 20 s target lies within the 54 s reach of the window, so seeking back to it stays
        // inside the time-shift range.
        val config = PlayerConfig("test-key").apply { liveConfig = LiveConfig(lowLatencyConfig = LowLatencyConfig(targetLatency = 20.0)) }
        val p = h.loadAndReady(liveDash(), config)
        assertEquals(20.0, p.lowLatency.targetLatency, 0.0)
        p.play()
        // At the live edge the latency (0) is below the target by more than the fall-back seek
        // threshold (4 s), so the player seeks back to the target latency.
        h.until("TimeShifted") { h.seen<PlayerEvent.TimeShifted>().isNotEmpty() }
        // TimeShifted can arrive before the latency settles, so the latency itself is awaited; a
        // latency of 20 s then corresponds to a timeShift of -20.
        h.until("latency near the target") { Math.abs(p.lowLatency.latency - 20.0) < 1.0 }
        assertEquals(-20.0, p.timeShift, 1.0)
    }
}
