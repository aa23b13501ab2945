/*
 * Tests the buffer API on players from a PlayerHarness that records TimeChanged. The sources are
 * an audio-only DASH stream of four segments, an HLS playlist of six 2 s AAC segments and a
 * progressive WAV clip, all served locally. The tests read forward and backward levels and targets
 * per media type, and change targets with setTargetLevel both before load and during playback.
 */
package com.bitmovin.player.buffer

import com.bitmovin.player.LocalStreamServer
import com.bitmovin.player.api.buffer.BufferType
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.media.MediaType
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.quality.PlayerHarness
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BufferTest {
    private val h = PlayerHarness(PlayerEvent.TimeChanged::class)

    @After fun tearDown() = h.close()

    @Test fun `the buffer API reports the loaded DASH segments and takes a target level`() {
        h.addDecoders()
        // The init segment is a moov box holding an mvex box, as fragmented MP4 requires; the
        // media segments are empty.
        h.server.serve("/dash/init.mp4", PlayerHarness.box("moov", PlayerHarness.box("mvex")))
        (1..4).forEach { h.server.serve("/dash/seg-$it.m4s", ByteArray(0)) }
        // Four 2 s segments from the template cover the 8 s of mediaPresentationDuration; ${'$'}
        // puts a literal dollar sign into the raw string.
        val p = h.loadAndReady(SourceConfig(h.server.serve("/dash/stream.mpd", """
            <?xml version="1.0" encoding="UTF-8"?>
            <MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" mediaPresentationDuration="PT8S" minBufferTime="PT2S" profiles="urn:mpeg:dash:profile:isoff-live:2011">
             <Period id="0" start="PT0S">
              <AdaptationSet mimeType="audio/mp4" codecs="mp4a.40.2" lang="en">
               <SegmentTemplate timescale="1000" duration="2000" initialization="init.mp4" media="seg-${'$'}Number${'$'}.m4s" startNumber="1"/>
               <Representation id="a" bandwidth="64000" audioSamplingRate="44100"/>
              </AdaptationSet>
             </Period>
            </MPD>"""), SourceType.Dash))
        // All four segments are loaded: the audio buffer reaches the end of the source.
        h.until("audio buffered") { p.buffer.getLevel(BufferType.ForwardDuration, MediaType.Audio).level > 7.9 }
        val forward = p.buffer.getLevel(BufferType.ForwardDuration, MediaType.Audio)
        // With no target set, the forward target reads 50 s.
        assertEquals(50.0, forward.targetLevel, 0.0)
        assertEquals(0.0, p.buffer.getLevel(BufferType.BackwardDuration, MediaType.Audio).level, 0.0)

        p.buffer.setTargetLevel(BufferType.ForwardDuration, 20.0)
        // The target is set for ForwardDuration and reads back for the video type too, even though
        // the source has no video.
        assertEquals(20.0, p.buffer.getLevel(BufferType.ForwardDuration, MediaType.Video).targetLevel, 0.0)
    }

    @Test fun `the backward target keeps that much media behind the playhead`() {
        (0..5).forEach { h.server.serve("/hls/seg$it.aac", LocalStreamServer.adts(86, it * 2)) }
        // Six 2 s entries make a 12 s playlist, and the end tag marks it as on demand.
        h.server.serve("/hls/media.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:2\n" +
            (0..5).joinToString("") { "#EXTINF:2.0,\nseg$it.aac\n" } + "#EXT-X-ENDLIST\n")
        val p = h.create()
        fun backward() = p.buffer.getLevel(BufferType.BackwardDuration, MediaType.Audio)
        // A target set before the load, after the player was built...
        p.buffer.setTargetLevel(BufferType.BackwardDuration, 2.0)
        p.load(SourceConfig(h.server.url("/hls/media.m3u8"), SourceType.Hls))
        p.play()
        h.until("4 s played") { p.currentTime > 4.0 }
        assertEquals(2.0, backward().targetLevel, 0.0)
        // After more than 4 s of playback with a 2 s backward target, about 2 s stay behind the
        // playhead, within 0.2.
        assertEquals(2.0, backward().level, 0.2)
        // ...and one raised while playing: the backward level grows to it.
        p.buffer.setTargetLevel(BufferType.BackwardDuration, 5.0)
        h.until("9 s played") { p.currentTime > 9.0 }
        // After 9 s, with the target raised to 5 s, the media kept behind the playhead grows to 5
        // s.
        assertEquals(5.0, backward().level, 0.2)
    }

    @Test fun `without a segment loader the forward level of a playing progressive source is zero`() {
        val p = h.loadAndReady(SourceConfig(h.server.serve("/clip.wav", LocalStreamServer.wav(10)), SourceType.Progressive))
        p.play()
        h.until("two seconds played") { p.currentTime > 2.0 }
        // The player is paused and idled for 100 ms so the level is read at a still position.
        p.pause(); h.idle(100)
        // The end of the buffer falls back to the playback position (in microseconds).
        assertEquals(0.0, p.buffer.getLevel(BufferType.ForwardDuration, MediaType.Audio).level, 0.1)
    }
}
