/*
 * Runs the Bitmovin Player against streams that LocalStreamServer builds in memory and serves on
 * loopback under Robolectric. A fixed set of source and player events is recorded by class name in
 * arrival order. Each test serves a stream, loads it, and pumps the main looper and shadow clock
 * with until() until an event or player state appears. It then checks the player's properties and
 * the recorded names, clearing the list before each step. runJob holds the common load, play,
 * pause, seek, volume and unload sequence, and assertNothingMoreFetched checks that the request
 * count and the event list stay unchanged afterwards. tearDown unloads before destroy, then closes
 * the server.
 */
package com.bitmovin.player

import android.os.Looper
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.playlist.PlaylistOptions
import com.bitmovin.player.api.playlist.ReplayMode
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.google.android.exoplayer2.upstream.HttpDataSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
class PlaybackTest {
    /**
     * Each test instance gets its own server on a fresh ephemeral port, so files from one test are
     * not visible to another.
     */
    private val server = LocalStreamServer()
    /**
     * Listeners append here; steps clear the list first, so each check sees only the events raised
     * since that step began.
     */
    private val events = mutableListOf<Event>()
    /**
     * Kept so tearDown can release the player even when a test fails partway.
     */
    private var player: Player? = null

    @After
    fun tearDown() {
        // Unload first: destroy blocks on ExoPlayer's release while the playback thread may wait
        // for the main thread (ID3 metadata -> TimedMetadataEmitter -> runOnAppThread).
        player?.run { if (source != null) unload(); repeat(20) { idle(20); Thread.sleep(5) }; destroy() }
        // The final idle runs anything destroy posted before the server stops answering.
        idle(); server.close()
    }

    /**
     * idleFor advances the shadow clock by ms and runs every task that falls due; with 0 it runs
     * only tasks already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun names() = events.map { it.javaClass.simpleName }
    private inline fun <reified E : Event> seen() = events.filterIsInstance<E>()

    /** Pumps the main looper (and the shadow clock, by [stepMs]) until [cond] holds. */
    private fun until(what: String, stepMs: Long = 20, timeoutMs: Long = 15_000, cond: () -> Boolean) {
        // The timeout is measured in wall-clock time because the loader and playback threads run
        // in real time, while the shadow clock moves only when stepped.
        val end = System.currentTimeMillis() + timeoutMs
        while (!cond()) {
            // The failure message lists the events seen so far, which shows where the player
            // stalled.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; events: ${names()}" }
            // The short real sleep gives the background threads time to deliver work to the main
            // looper between steps.
            idle(stepMs); Thread.sleep(2)
        }
    }

    /**
     * Only the event classes listed below are recorded, so anything else the player emits never
     * shows up in names().
     */
    private fun newPlayer(): Player = Player.create(RuntimeEnvironment.getApplication(), PlayerConfig("test-key")).also { p ->
        player = p
        // on() expects a Class<E> matched to its listener; casting every class to Class<Event>
        // lets one EventListener<Event> serve all of them.
        @Suppress("UNCHECKED_CAST")
        listOf<KClass<out Event>>(
            SourceEvent.Load::class, SourceEvent.Loaded::class, SourceEvent.Unloaded::class, SourceEvent.Error::class,
            PlayerEvent.Ready::class, PlayerEvent.Play::class, PlayerEvent.Playing::class, PlayerEvent.Paused::class,
            PlayerEvent.Seek::class, PlayerEvent.Seeked::class, PlayerEvent.TimeChanged::class, PlayerEvent.Muted::class,
            PlayerEvent.Unmuted::class, PlayerEvent.TimeShift::class, PlayerEvent.TimeShifted::class,
            PlayerEvent.PlaylistTransition::class, PlayerEvent.PlaybackFinished::class, PlayerEvent.Error::class,
        ).forEach { c -> p.on(c.java as Class<Event>, EventListener { events += it }) }
    }

    /**
     * asSource picks the load(Source) overload instead of load(SourceConfig), so both entry points
     * are exercised.
     */
    private fun loadAndReady(config: SourceConfig, asSource: Boolean = false): Player = newPlayer().apply {
        if (asSource) load(Source.create(config)) else load(config)
        until("Ready") { seen<PlayerEvent.Ready>().isNotEmpty() }
    }

    // ---- streams the tests serve ----
    private fun progressive(name: String = "/clip.wav", seconds: Int = 10) =
        SourceConfig(server.serve(name, LocalStreamServer.wav(seconds)), SourceType.Progressive)

    /**
     * Four segments of 2000 units at timescale 1000 make 4 × 2 s = 8 s, matching PT8S and the 8.0
     * that runJob expects; the init and segment bodies are empty.
     */
    private fun dash(): SourceConfig {
        server.serve("/dash/init.mp4", ByteArray(0))
        (1..4).forEach { server.serve("/dash/seg-$it.m4s", ByteArray(0)) }
        return SourceConfig(server.serve("/dash/stream.mpd", """
            <?xml version="1.0" encoding="UTF-8"?>
            <MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" mediaPresentationDuration="PT8S" minBufferTime="PT2S" profiles="urn:mpeg:dash:profile:isoff-live:2011">
             <Period id="0" start="PT0S">
              <AdaptationSet mimeType="audio/mp4" codecs="mp4a.40.2" lang="en">
               <SegmentTemplate timescale="1000" duration="2000" initialization="init.mp4" media="seg-${'$'}Number${'$'}.m4s" startNumber="1"/>
               <Representation id="a" bandwidth="64000" audioSamplingRate="44100"/>
              </AdaptationSet>
             </Period>
            </MPD>"""), SourceType.Dash)
    }

    /**
     * Each segment has 86 ADTS frames of 1024 samples at 44.1 kHz: 86 × 1024 / 44100 ≈ 1.997 s,
     * which matches EXTINF:2.0. The ID3 timestamp puts segment n at 2n seconds, and the media
     * sequence starts at the first segment number.
     */
    private fun hlsMedia(segments: IntRange, ended: Boolean): String {
        segments.forEach { server.serve("/hls/seg$it.aac", LocalStreamServer.adts(86, it * 2)) }
        return "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:${segments.first}\n" +
            // A wall-clock anchor, so the live offset is measured on the (shadow) elapsed-realtime clock.
            "#EXT-X-PROGRAM-DATE-TIME:${java.time.Instant.now().minusSeconds(2L * segments.count())}\n" +
            segments.joinToString("") { "#EXTINF:2.0,\nseg$it.aac\n" } + (if (ended) "#EXT-X-ENDLIST\n" else "")
    }

    /**
     * The media playlist has segments 0..2 and ENDLIST, so 3 × 2 s = 6 s of VOD, matching the 6.0
     * that runJob expects.
     */
    private fun hls(): SourceConfig {
        server.serve("/hls/media.m3u8", hlsMedia(0..2, ended = true).toByteArray())
        return SourceConfig(server.serve("/hls/master.m3u8", """
            #EXTM3U
            #EXT-X-STREAM-INF:BANDWIDTH=64000,CODECS="mp4a.40.2"
            media.m3u8
            """), SourceType.Hls)
    }

    /**
     * Five chunks of 20,000,000 ticks at TimeScale 10,000,000 are 2 s each, so 10 s, which equals
     * Duration/TimeScale.
     */
    private fun smooth(): SourceConfig = SourceConfig(server.serve("/ss/stream.ism/Manifest", """
        <?xml version="1.0" encoding="UTF-8"?>
        <SmoothStreamingMedia MajorVersion="2" MinorVersion="0" Duration="100000000" TimeScale="10000000">
         <StreamIndex Type="audio" Name="audio" Language="en" Chunks="5" QualityLevels="1" Url="QualityLevels({bitrate})/Fragments(audio={start time})">
          <QualityLevel Index="0" Bitrate="64000" FourCC="AACL" SamplingRate="44100" Channels="1" BitsPerSample="16" PacketSize="4" AudioTag="255" CodecPrivateData="1208"/>
          <c d="20000000"/><c d="20000000"/><c d="20000000"/><c d="20000000"/><c d="20000000"/>
         </StreamIndex>
        </SmoothStreamingMedia>"""), SourceType.Smooth)

    /** Load, play, pause, seek, volume controls and unload on one source. */
    private fun runJob(config: SourceConfig, duration: Double, asSource: Boolean = false) {
        val p = loadAndReady(config, asSource)
        // Load and Loaded each appear exactly once, in that order.
        assertEquals(listOf("Load", "Loaded"), names().filter { it.startsWith("Load") })
        assertEquals(duration, p.duration, 0.1)
        assertFalse(p.isLive)

        events.clear(); p.play()
        // Waiting for both currentTime > 1 and a TimeChanged event shows that the playback clock
        // really advances.
        until("TimeChanged past 1s") { p.currentTime > 1.0 && seen<PlayerEvent.TimeChanged>().isNotEmpty() }
        assertTrue(names().toString(), names().containsAll(listOf("Play", "Playing")))
        assertTrue("isPlaying at ${p.currentTime}", p.isPlaying)

        events.clear(); p.pause(); until("Paused") { seen<PlayerEvent.Paused>().isNotEmpty() }
        assertTrue(p.isPaused)

        // Seeking to half the duration, for example 5 s of the 10 s WAV; the Seek event's target
        // and the resulting position must both match it.
        events.clear(); p.seek(duration / 2); until("Seeked") { seen<PlayerEvent.Seeked>().isNotEmpty() }
        assertEquals(duration / 2, seen<PlayerEvent.Seek>().single().to.time, 0.01)
        assertEquals(duration / 2, p.currentTime, 0.1)

        events.clear()
        p.mute(); idle(); assertTrue(p.isMuted)
        p.unmute(); idle(); assertFalse(p.isMuted)
        p.volume = 40; idle(); assertEquals(40, p.volume)
        p.playbackSpeed = 2f; idle(); assertEquals(2f, p.playbackSpeed)
        // Volume and speed changes have no event in the subscribed list, so only Muted and Unmuted
        // are expected.
        assertEquals(listOf("Muted", "Unmuted"), names() - "TimeChanged")

        events.clear(); p.unload(); until("Unloaded") { seen<SourceEvent.Unloaded>().isNotEmpty() }
        assertEquals(null, p.source)
        assertNothingMoreFetched()
    }

    /**
     * Nothing of an unloaded or failed source is fetched or reported (but its Unloaded, which a
     * source that never got to Load doesn't send), once the requests in flight ([settleMs]) arrived.
     */
    private fun assertNothingMoreFetched(settleMs: Long = 0) {
        // The first pause lets requests already in flight reach the server before the baseline
        // count is taken.
        idle(settleMs); Thread.sleep(settleMs)
        val requests = server.requests.get()
        // Thirty rounds of 100 ms shadow time, about 3 s in all, give timers time to fire; any
        // refetch would raise the count.
        repeat(30) { idle(100); Thread.sleep(10) }
        assertEquals(requests, server.requests.get())
        assertEquals(listOf<String>(), names().filter { it != "TimeChanged" && it != "Unloaded" })
    }

    @Test fun `progressive WAV loads and plays`() = runJob(progressive(), 10.0)

    @Test fun `DASH static MPD loads and plays`() = runJob(dash(), 8.0)

    @Test fun `HLS master and media playlist load and play`() = runJob(hls(), 6.0)

    @Test fun `Smooth Streaming manifest loads and plays as a created Source`() = runJob(smooth(), 10.0, asSource = true)

    /**
     * Thirty live segments of 2 s each form a 60 s window, and the missing ENDLIST makes the
     * source live.
     */
    @Test fun `live HLS playlist time-shifts within its window`() {
        server.serve("/hls/live.m3u8", hlsMedia(100..129, ended = false).toByteArray())
        val p = loadAndReady(SourceConfig(server.url("/hls/live.m3u8"), SourceType.Hls))
        assertTrue(p.isLive)
        assertTrue("maxTimeShift ${p.maxTimeShift}", p.maxTimeShift < -40) // 60 s window, past the 40 s DVR minimum
        p.play(); until("Playing") { seen<PlayerEvent.Playing>().isNotEmpty() }
        // Negative values are offsets back from the live position.
        p.timeShift(-20.0)
        until("TimeShifted") { seen<PlayerEvent.TimeShifted>().isNotEmpty() }
        // The event's target is the seek position in the window (live position - 20 s)...
        assertTrue(seen<PlayerEvent.TimeShift>().single().target > 20.0)
        // ...and the player reports the offset from the live position.
        assertEquals(-20.0, p.timeShift, 1.0)
    }

    @Test fun `a playlist seeks between its sources and replays its last source`() {
        val first = Source.create(progressive("/a.wav", 2))
        val second = Source.create(progressive("/b.wav", 2))
        val p = newPlayer()
        p.load(PlaylistConfig(listOf(first, second), PlaylistOptions(replayMode = ReplayMode.LastSource)))
        until("Ready") { seen<PlayerEvent.Ready>().isNotEmpty() }
        assertEquals(listOf(first, second), p.playlist.sources.toList() as Any)
        assertSame(first, p.source)

        p.playlist.seek(second, 1.0)
        until("PlaylistTransition") { seen<PlayerEvent.PlaylistTransition>().isNotEmpty() }
        seen<PlayerEvent.PlaylistTransition>().single().let { assertSame(first, it.from); assertSame(second, it.to) }
        assertSame(second, p.source)

        // A 100 ms step moves the shadow clock faster through the 2 s clip.
        p.play(); until("PlaybackFinished", stepMs = 100) { seen<PlayerEvent.PlaybackFinished>().isNotEmpty() }
        // With ReplayMode.LastSource, a play after the end restarts the second source from its
        // beginning instead of going back to the first.
        p.play(); until("replay") { p.isPlaying }
        assertSame(second, p.source)
        assertTrue(p.currentTime < 1.0)
    }

    @Test fun `a Playlist replay mode wraps around to the first source`() {
        val first = Source.create(progressive("/a.wav", 2))
        val sourceEvents = mutableListOf<SourceEvent>()
        // The listener is attached to the source itself; a playlist load still sends Loaded for it
        // only once.
        first.on(SourceEvent.Loaded::class.java) { sourceEvents += it }
        val p = newPlayer()
        p.load(PlaylistConfig(listOf(first, Source.create(progressive("/b.wav", 2))), PlaylistOptions(replayMode = ReplayMode.Playlist)))
        until("Ready") { seen<PlayerEvent.Ready>().isNotEmpty() }
        assertEquals(server.url("/a.wav"), first.config.url)
        assertEquals(1, sourceEvents.size)

        p.play(); until("PlaybackFinished", stepMs = 100) { seen<PlayerEvent.PlaybackFinished>().isNotEmpty() }
        p.play(); until("replay") { p.isPlaying }
        assertSame(first, p.source)
        assertSame(first, seen<PlayerEvent.PlaylistTransition>().last().to)
    }

    @Test fun `seeking beyond the duration or before zero is clamped`() {
        val p = loadAndReady(progressive())
        // A 60 s target on the 10 s clip; the Seek event keeps 60, but the position settles at or
        // below 10.
        events.clear(); p.seek(60.0); until("Seeked") { seen<PlayerEvent.Seeked>().isNotEmpty() }
        // The Seek event reports 60, but playback ends at the duration.
        until("position clamped to the duration") { p.currentTime <= 10.0 }
        events.clear(); p.seek(-5.0); until("second Seeked") { seen<PlayerEvent.Seeked>().isNotEmpty() }
        // A negative target lands at 0.
        assertEquals(0.0, p.currentTime, 0.1)
    }

    @Test fun `an unreachable source gives SourceEvent Error`() {
        // Nothing is registered at this path, so the server answers 404.
        newPlayer().load(SourceConfig(server.url("/missing.mpd"), SourceType.Dash))
        until("SourceEvent.Error") { seen<SourceEvent.Error>().isNotEmpty() }
        assertTrue(seen<PlayerEvent.Ready>().isEmpty())
        val error = seen<SourceEvent.Error>().first()
        assertEquals(SourceErrorCode.General, error.code)
        // The error's data is ExoPlayer's InvalidResponseCodeException, carrying the server's 404.
        assertEquals(404, (error.data as HttpDataSource.InvalidResponseCodeException).responseCode)
        // A source that never reached Load sends no Unloaded, so the list must stay empty.
        events.clear(); assertNothingMoreFetched()
    }

    @Test fun `a source unloaded while it loads is dropped, and the next one plays`() {
        val p = newPlayer()
        // Waiting for the first request makes the unload happen while the manifest is still being
        // loaded.
        p.load(dash()); until("manifest requested") { server.requests.get() > 0 }
        events.clear(); p.unload()
        // settleMs gives the manifest request already in flight time to land before the baseline
        // count.
        assertNothingMoreFetched(settleMs = 300)
        p.load(progressive()); until("Ready") { seen<PlayerEvent.Ready>().isNotEmpty() }
        // The player is still usable after the aborted load, and its source is now the WAV.
        assertEquals(server.url("/clip.wav"), p.source?.config?.url)
    }
}
