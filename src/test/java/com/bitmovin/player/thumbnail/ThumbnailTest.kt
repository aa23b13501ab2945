/*
 * Checks getThumbnail for a WebVTT thumbnail track on a progressive WAV source, for the same kind
 * of track loaded from a file URL, and for HLS image streams listed in a master playlist. Each
 * test serves its files, loads with loadAndReady, waits until a lookup returns a value, then
 * compares whole Thumbnail values or single fields. Only SourceEvent.Warning is recorded, which
 * lets a test check the image stream tags that were dropped.
 */
package com.bitmovin.player.thumbnail

import android.net.Uri
import com.bitmovin.player.LocalStreamServer
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.api.media.thumbnail.ThumbnailTrack
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.quality.PlayerHarness
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ThumbnailTest {
    private val h = PlayerHarness(SourceEvent.Warning::class)

    @After fun tearDown() = h.close()

    private fun source() = SourceConfig(h.server.serve("/clip.wav", LocalStreamServer.wav(6)), SourceType.Progressive)

    @Test fun `a WebVTT thumbnail track gives the thumbnail for a time`() {
        // There are three 2 s cues: a relative path with a folder, a bare file name with an xywh
        // region, and an absolute URL with no fragment.
        val vtt = h.server.serve("/thumbs/track.vtt", """
            WEBVTT

            00:00:00.000 --> 00:00:02.000
            img/board.png#xywh=0,0,160,90

            00:00:02.000 --> 00:00:04.000
            sprite.jpg#xywh=160,0,160,90

            00:00:04.000 --> 00:00:06.000
            http://127.0.0.1:1/other.jpg
            """)
        val p = h.loadAndReady(source().apply { thumbnailTrack = ThumbnailTrack(vtt) })
        h.until("thumbnails") { p.getThumbnail(3.0) != null }
        // The expected value combines the cue's 2.0–4.0 range, the region 160,0,160,90 from the
        // fragment, the file name resolved against /thumbs/, and the cue text as written.
        assertEquals(Thumbnail(2.0, 4.0, 160, 0, 160, 90, Uri.parse(h.server.url("/thumbs/sprite.jpg")), "sprite.jpg#xywh=160,0,160,90"), p.getThumbnail(3.0))
        // At a shared boundary the earlier thumbnail is kept; without a fragment the region is unset.
        assertEquals(0, p.getThumbnail(2.0)?.x)
        // A relative path with a folder is resolved against the track's folder as written.
        assertEquals(h.server.url("/thumbs/img/board.png"), p.getThumbnail(1.0)!!.uri.toString())
        // With no xywh fragment, x and width are both -1.
        assertEquals(listOf(-1, -1), p.getThumbnail(5.0)!!.let { listOf(it.x, it.width) })
        assertEquals("http://127.0.0.1:1/other.jpg", p.getThumbnail(5.0)!!.uri.toString())
        // 7.0 falls after the last cue's 6.0 end, so there is no thumbnail.
        assertNull(p.getThumbnail(7.0))
    }

    @Test fun `a WebVTT thumbnail track given as a local file URL is loaded`() {
        val vtt = File.createTempFile("thumbs", ".vtt", RuntimeEnvironment.getApplication().cacheDir)
        vtt.writeText("WEBVTT\n\n00:00:00.000 --> 00:00:02.000\nsprite.jpg#xywh=0,0,160,90\n")
        val p = h.loadAndReady(source().apply { thumbnailTrack = ThumbnailTrack("file://" + vtt.absolutePath) })
        h.until("thumbnails") { p.getThumbnail(1.0) != null }
        // A bare file name in a file-URL track resolves to the track file's own directory.
        assertEquals("file://" + File(vtt.parentFile, "sprite.jpg").absolutePath, p.getThumbnail(1.0)!!.uri.toString())
    }

    @Test fun `HLS image streams give tiled thumbnails and a bad image stream tag gives a warning`() {
        (0..2).forEach { h.server.serve("/hls/seg$it.aac", LocalStreamServer.adts(86, it * 2)) }
        h.server.serve("/hls/media.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:2\n" +
            (0..2).joinToString("") { "#EXTINF:2.0,\nseg$it.aac\n" } + "#EXT-X-ENDLIST\n")
        // One 6 s image segment holds a 3x1 grid of 160x90 tiles, each covering 2.0 s. At 3.0 s
        // the tile index is 3.0 / 2.0 = 1, so x = 1 * 160 = 160 and y = 0.
        h.server.serve("/hls/images/list.m3u8", """
            #EXTM3U
            #EXT-X-TARGETDURATION:6
            #EXT-X-PLAYLIST-TYPE:VOD
            #EXT-X-IMAGES-ONLY
            #EXTINF:6.0,
            #EXT-X-TILES:RESOLUTION=160x90,LAYOUT=3x1,DURATION=2.0
            tiles0.jpg
            #EXT-X-ENDLIST
            """)
        // Of the three image stream tags, only list.m3u8 has both a numeric BANDWIDTH and a WxH
        // RESOLUTION; big.m3u8 and wide.m3u8 are never served.
        val p = h.loadAndReady(SourceConfig(h.server.serve("/hls/master.m3u8", """
            #EXTM3U
            #EXT-X-STREAM-INF:BANDWIDTH=64000,CODECS="mp4a.40.2"
            media.m3u8
            #EXT-X-IMAGE-STREAM-INF:BANDWIDTH=high,RESOLUTION=640x360,CODECS="jpeg",URI="images/big.m3u8"
            #EXT-X-IMAGE-STREAM-INF:BANDWIDTH=30000,RESOLUTION=640,CODECS="jpeg",URI="images/wide.m3u8"
            #EXT-X-IMAGE-STREAM-INF:BANDWIDTH=20000,RESOLUTION=320x180,CODECS="jpeg",URI="images/list.m3u8"
            """), SourceType.Hls))
        h.until("thumbnails") { p.getThumbnail(3.0) != null }
        // The tile's region is appended to the segment name as an xywh fragment to form the
        // thumbnail text.
        assertEquals(Thumbnail(2.0, 4.0, 160, 0, 160, 90, Uri.parse(h.server.url("/hls/images/tiles0.jpg")), "tiles0.jpg#xywh=160,0,160,90"), p.getThumbnail(3.0))
        // The tags with a non-numeric BANDWIDTH or a single-number RESOLUTION are dropped with a warning; the other image stream still loads.
        val parsing = h.seen<SourceEvent.Warning>().filter { it.code == SourceWarningCode.ThumbnailParsingFailed }
        assertEquals(listOf("Image media playlist tag has an invalid BANDWIDTH high", "Image media playlist tag has an invalid RESOLUTION 640"), parsing.map { it.message })
    }
}
