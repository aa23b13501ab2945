/*
 * Checks that a Player built by PlayerHarness lists and switches video qualities, audio qualities,
 * audio tracks and subtitles, and delivers subtitle cues and format warnings, for streams served
 * from the harness's local server. Each test serves its manifests and segments first, then calls
 * loadAndReady, then pumps the main looper with until or idle before reading getters or the events
 * gathered in h.events. Tests that need the video or audio track selected call addDecoders before
 * loading. A fresh harness per test instance is closed in tearDown, which unloads and destroys the
 * player and shuts the server.
 */
package com.bitmovin.player.quality

import com.bitmovin.player.LocalStreamServer
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.LabelingConfig
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.video.quality.VideoQualityLabeler
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TracksTest {
    /**
     * seen<E>() only finds events of the classes listed here, plus Ready, which create always
     * subscribes; an event class left out of this list is never recorded.
     */
    private val h = PlayerHarness(
        SourceEvent.VideoQualityChanged::class, SourceEvent.AudioQualityChanged::class,
        PlayerEvent.VideoPlaybackQualityChanged::class, PlayerEvent.AudioPlaybackQualityChanged::class,
        SourceEvent.AudioChanged::class, SourceEvent.SubtitleChanged::class, SourceEvent.Warning::class,
        PlayerEvent.CueEnter::class, PlayerEvent.CueExit::class, PlayerEvent.Error::class, SourceEvent.Error::class,
    )

    /**
     * Closing unloads and destroys this test's player and closes its server; JUnit makes a new
     * TracksTest for each test, so h never carries events from one test into the next.
     */
    @After fun tearDown() = h.close()

    /**
     * videoExtra is pasted into the video AdaptationSet ahead of its SegmentTemplate, so a test
     * can add child elements such as an InbandEventStream.
     */
    private fun dash(videoExtra: String = ""): SourceConfig {
        // The init segment is moov(mvex) with no tracks and every media segment is empty; four
        // segments match PT8S at 2000 ms each (8000 / 2000 = 4).
        h.server.serve("/dash/init.mp4", PlayerHarness.box("moov", PlayerHarness.box("mvex")))
        (1..4).forEach { h.server.serve("/dash/seg-$it.m4s", ByteArray(0)) }
        // All three video representations share one codec string and differ only in size and
        // bandwidth, so ids v1, v2 and v3 follow the order they are written.
        fun video(id: String, w: Int, hgt: Int, bw: Int) =
            """<Representation id="$id" bandwidth="$bw" width="$w" height="$hgt" codecs="avc1.42c01e"/>"""
        // In the raw string, ${'$'} produces a literal dollar sign, so the template reads
        // seg-$Number$.m4s and the player fills in 1 to 4.
        return SourceConfig(h.server.serve("/dash/stream.mpd", """
            <?xml version="1.0" encoding="UTF-8"?>
            <MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" mediaPresentationDuration="PT8S" minBufferTime="PT2S" profiles="urn:mpeg:dash:profile:isoff-live:2011">
             <Period id="0" start="PT0S">
              <AdaptationSet mimeType="video/mp4" segmentAlignment="true">
               $videoExtra
               <SegmentTemplate timescale="1000" duration="2000" initialization="init.mp4" media="seg-${'$'}Number${'$'}.m4s" startNumber="1"/>
               ${video("v1", 426, 240, 400000)}
               ${video("v2", 854, 480, 1000000)}
               ${video("v3", 1280, 720, 2500000)}
              </AdaptationSet>
              <AdaptationSet mimeType="audio/mp4" codecs="mp4a.40.2" lang="en">
               <SegmentTemplate timescale="1000" duration="2000" initialization="init.mp4" media="seg-${'$'}Number${'$'}.m4s" startNumber="1"/>
               <Representation id="a1" bandwidth="64000" audioSamplingRate="44100"/>
               <Representation id="a2" bandwidth="128000" audioSamplingRate="44100"/>
              </AdaptationSet>
             </Period>
            </MPD>"""), SourceType.Dash)
    }

    @Test fun `a DASH MPD lists its video and audio qualities and switches on request`() {
        h.addDecoders()
        // The labeler returns "SD" only for height 480 and null otherwise. A null keeps the
        // generated "WxH, Nkbps" label, for example 400000 bps giving "426x240, 400kbps".
        val config = dash().apply { labelingConfig = LabelingConfig(videoQualityLabeler = VideoQualityLabeler { if (it.height == 480) "SD" else null }) }
        val p = h.loadAndReady(config)
        // The quality list can fill in after Ready, so the test waits for all three before
        // asserting.
        h.until("qualities") { p.getAvailableVideoQualities().size == 3 }
        assertEquals(listOf("v1", "v2", "v3"), p.getAvailableVideoQualities().map { it.id })
        // The LabelingConfig's labeler names one quality; the others keep their generated label.
        assertEquals(listOf("426x240, 400kbps", "SD", "1280x720, 2500kbps"), p.getAvailableVideoQualities().map { it.label })
        assertEquals(listOf("a1", "a2"), p.getAvailableAudioQualities().map { it.id })
        // Before any setVideoQuality call, the selected video quality is the "auto" entry.
        assertEquals("auto", p.getVideoQuality()?.id)

        // idle() with 0 ms runs the main-looper tasks already queued, so the change event is
        // recorded before the asserts. single() also fails if the switch fires more than one
        // event.
        p.setVideoQuality("v2"); h.idle()
        assertEquals("v2", p.getVideoQuality()?.id)
        assertEquals("v2", h.seen<SourceEvent.VideoQualityChanged>().single().newVideoQuality.id)
        p.setVideoQuality("auto"); h.idle()
        // Returning to "auto" fires a second VideoQualityChanged, so the list holds both switches
        // in order.
        assertEquals(listOf("v2", "auto"), h.seen<SourceEvent.VideoQualityChanged>().map { it.newVideoQuality.id })
        p.setAudioQuality("a2"); h.idle()
        assertEquals("a2", p.getAudioQuality()?.id)
        assertEquals("a2", h.seen<SourceEvent.AudioQualityChanged>().single().newAudioQuality?.id)
    }

    @Test fun `a DASH representation with an in-band event stream is prepared without error`() {
        h.addDecoders()
        val p = h.loadAndReady(dash("""<InbandEventStream schemeIdUri="urn:mpeg:dash:event:2012" value="1"/>"""))
        // Playback is started and the shadow clock is advanced 500 ms so the in-band event stream
        // is read while playing.
        p.play(); h.idle(500)
        // Both error lists are joined so that an error of either kind fails the test and shows up
        // in the message.
        assertEquals(emptyList<Any>(), h.seen<PlayerEvent.Error>() + h.seen<SourceEvent.Error>())
        assertTrue(p.isPlaying)
    }

    /**
     * Serves a three-segment media playlist of 2 s segments. The also inside joinToString
     * registers each segment body at /hls/<name><i>.<ext> while its playlist line is built.
     */
    private fun hlsMedia(name: String, body: (Int) -> ByteArray, ext: String) = h.server.serve("/hls/$name.m3u8",
        "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n" +
            (0..2).joinToString("") { "#EXTINF:2.0,\n$name$it.$ext\n".also { _ -> h.server.serve("/hls/$name$it.$ext", body(it)) } } +
            "#EXT-X-ENDLIST\n")

    @Test fun `an HLS master lists its audio renditions and WebVTT subtitle and switches them`() {
        val adts = { i: Int -> LocalStreamServer.adts(86, i * 2) }
        h.addDecoders()
        listOf("main", "audio_en", "audio_de").forEach { hlsMedia(it, adts, "aac") }
        // Segment i maps MPEGTS i*180000 to local time zero; 180000 ticks on the 90 kHz MPEG-TS
        // clock is 2 s, so the cue at 0.5–1.5 s in segment 1 falls at 2.5–3.5 s.
        hlsMedia("subs_en", { i -> "WEBVTT\nX-TIMESTAMP-MAP=MPEGTS:${i * 180000},LOCAL:00:00:00.000\n\n00:00:00.500 --> 00:00:01.500\nline $i\n".toByteArray() }, "vtt")
        // The single variant carries audio only and refers to the "aud" and "subs" groups, so both
        // renditions and the subtitle come from the EXT-X-MEDIA tags.
        val p = h.loadAndReady(SourceConfig(h.server.serve("/hls/master.m3u8", """
            #EXTM3U
            #EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID="aud",NAME="English",LANGUAGE="en",DEFAULT=YES,AUTOSELECT=YES,URI="audio_en.m3u8"
            #EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID="aud",NAME="Deutsch",LANGUAGE="de",AUTOSELECT=YES,URI="audio_de.m3u8"
            #EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID="subs",NAME="English subs",LANGUAGE="en",AUTOSELECT=YES,URI="subs_en.m3u8"
            #EXT-X-STREAM-INF:BANDWIDTH=64000,CODECS="mp4a.40.2",AUDIO="aud",SUBTITLES="subs"
            main.m3u8
            """), SourceType.Hls))
        h.until("audio tracks") { p.getAudio() != null }
        // The main variant's own audio is listed beside the renditions; HLS labels are the format ids.
        val renditions = p.getAvailableAudio().filter { it.language != "unknown" }.sortedBy { it.language }
        assertEquals(listOf("de" to "aud:Deutsch", "en" to "aud:English"), renditions.map { it.language to it.label })
        assertEquals("en", p.getAudio()?.language)
        val german = renditions.first()
        p.setAudio(german.id)
        // Audio switching is asynchronous, so the test waits for the AudioChanged event instead of
        // just idling once.
        h.until("AudioChanged") { h.seen<SourceEvent.AudioChanged>().isNotEmpty() }
        assertEquals(german.id, h.seen<SourceEvent.AudioChanged>().single().newAudioTrack?.id)
        assertEquals(german.id, p.getAudio()?.id)

        // The subtitle list starts with "off", which is selected until a track is set.
        assertEquals(listOf("bitmovin-off", "subs:English subs"), p.getAvailableSubtitles().map { it.id })
        assertEquals("bitmovin-off", p.getSubtitle()?.id)
        p.setSubtitle("subs:English subs")
        h.until("SubtitleChanged") { h.seen<SourceEvent.SubtitleChanged>().isNotEmpty() }
        assertEquals("subs:English subs", p.getSubtitle()?.id)
        assertEquals("en", p.getSubtitle()?.language)
        // Setting null selects the "bitmovin-off" entry again.
        p.setSubtitle(null); h.idle()
        assertEquals("bitmovin-off", p.getSubtitle()?.id)
    }

    @Test fun `a side-loaded WebVTT subtitle's cues arrive as CueEnter and CueExit while the clock runs`() {
        val vtt = h.server.serve("/side.vtt", "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\nFirst cue\n\n00:00:03.000 --> 00:00:04.000\nSecond cue\n")
        // A progressive WAV gives the playback clock for the side-loaded cues.
        val config = SourceConfig(h.server.serve("/clip.wav", LocalStreamServer.wav(6)), SourceType.Progressive)
        // The mime type is given as "text/vtt", and "side-en" is the id that setSubtitle uses
        // below.
        config.subtitleTracks = listOf(SubtitleTrack(vtt, "text/vtt", "Side", "side-en", false, "en"))
        val p = h.loadAndReady(config)
        h.until("side-loaded track") { p.getAvailableSubtitles().any { it.id == "side-en" } }
        p.setSubtitle("side-en")
        p.play()
        // Each step advances the shadow clock 50 ms, and the test waits until both cues have
        // entered and exited.
        h.until("two CueExit", stepMs = 50) { h.seen<PlayerEvent.CueExit>().size >= 2 }
        assertEquals(listOf("First cue", "Second cue"), h.seen<PlayerEvent.CueEnter>().map { it.cue.text })
        assertEquals(listOf("First cue", "Second cue"), h.seen<PlayerEvent.CueExit>().map { it.cue.text })
        // A cue enters at the playback time the clock has reached: past its own start, before the next cue's.
        val (first, second) = h.seen<PlayerEvent.CueEnter>().map { it.cue.start }
        // The cue starts come from the CueEnter events and are checked as ranges. For example,
        // with 50 ms steps the first start can land just past 1.0 but before 3.0.
        assertTrue("cue starts $first, $second", first >= 1.0 && first < 3.0 && second >= 3.0)
    }

    @Test fun `a side-loaded subtitle of unknown format gives the unsupported-format warning`() {
        val config = SourceConfig(h.server.serve("/clip.wav", LocalStreamServer.wav(2)), SourceType.Progressive)
        val url = h.server.serve("/subs.xyz", "not a subtitle")
        // A null mime type and the .xyz extension leave the format unknown.
        config.subtitleTracks = listOf(SubtitleTrack(url, null, "Odd", "odd", false, "en"))
        h.loadAndReady(config)
        // Only the warning that names this URL is taken, so any other warning raised while loading
        // is ignored.
        val warning = h.seen<SourceEvent.Warning>().single { url in it.message }
        assertEquals(SourceWarningCode.UnsupportedCodecOrFormat, warning.code)
        assertEquals(2001, warning.code.value)
        assertEquals("The codec or format is not supported: $url", warning.message)
    }
}
