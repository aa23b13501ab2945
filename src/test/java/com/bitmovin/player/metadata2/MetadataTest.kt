/*
 * Builds an HLS media playlist of three packed-audio segments, each carrying an extra ID3 TXXX
 * frame, with SCTE cue tags before the first and third segments, then plays it. The TXXX values
 * must arrive in segment order in both Metadata and MetadataParsed events. The SCTE tags must come
 * as MetadataParsed when the playlist is parsed and as Metadata once playback reaches their time.
 * The txxx helper pulls the TextInformationFrame values out of either event type.
 */
package com.bitmovin.player.metadata2

import com.bitmovin.player.LocalStreamServer
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.metadata.id3.TextInformationFrame
import com.bitmovin.player.api.metadata.scte.ScteMessage
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.quality.PlayerHarness
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class MetadataTest {
    private val h = PlayerHarness(PlayerEvent.Metadata::class, SourceEvent.MetadataParsed::class)

    @After fun tearDown() = h.close()

    /** An ID3v2.4 TXXX frame (UTF-8) in a tag of its own, put before a packed-audio segment. */
    private fun withTxxx(segment: ByteArray, description: String, value: String): ByteArray {
        // Frame body: encoding byte 3 (UTF-8 in ID3v2.4), the description, a zero terminator, then
        // the value.
        val body = byteArrayOf(3) + description.toByteArray() + 0 + value.toByteArray()
        // Frame header: the 4-byte ID, a 4-byte size with only its last byte set, and two zero
        // flag bytes. The size is therefore right only for bodies under 128 bytes; "segment" with
        // "number 0" gives 1 + 7 + 1 + 8 = 17.
        val frame = "TXXX".toByteArray() + byteArrayOf(0, 0, 0, body.size.toByte(), 0, 0) + body
        return ByteArrayOutputStream().apply {
            write(segment, 0, 10 + segment[9]) // the segment's own ID3 tag (its timestamp) first
            // The 10-byte header of the added tag, whose last size byte holds the frame length,
            // followed by the frame.
            write(byteArrayOf(0x49, 0x44, 0x33, 4, 0, 0, 0, 0, 0, frame.size.toByte())); write(frame)
            // The rest of the original segment, that is, the audio after its own tag.
            write(segment, 10 + segment[9], segment.size - 10 - segment[9])
        }.toByteArray()
    }

    @Test fun `an ID3 frame in an HLS segment arrives as Metadata and MetadataParsed events`() {
        (0..2).forEach { h.server.serve("/hls/seg$it.aac", withTxxx(LocalStreamServer.adts(86, it * 2), "segment", "number $it")) }
        // SCTE tags with a single attribute or none: each gives its message. A quoted value keeps its
        // '=' padding and its commas, also as the last attribute.
        val scte = listOf("#EXT-X-CUE-OUT:4.0\n", "", "#EXT-X-CUE-IN\n#EXT-X-SCTE35:CUE=\"/DAlAAAAAAAAAP\"\n#EXT-X-SCTE35:CUE=\"/DAl==\",ID=\"a,b\"\n")
        // The CUE-OUT tag precedes seg0 (0 s), nothing precedes seg1, and the CUE-IN and two
        // SCTE35 tags precede seg2, which starts at 4 s after two 2.0 s segments.
        h.server.serve("/hls/media.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:2\n" +
            (0..2).joinToString("") { scte[it] + "#EXTINF:2.0,\nseg$it.aac\n" } + "#EXT-X-ENDLIST\n")
        val p = h.loadAndReady(SourceConfig(h.server.url("/hls/media.m3u8"), SourceType.Hls))
        p.play()
        // Once the third segment's value is seen, the first two have had their chance to arrive,
        // so their order can be checked.
        h.until("Metadata of the third segment", stepMs = 50) { txxx<PlayerEvent.Metadata>().contains("number 2") }
        assertEquals(listOf("number 0", "number 1"), txxx<PlayerEvent.Metadata>().take(2))
        assertEquals(listOf("number 0", "number 1"), txxx<SourceEvent.MetadataParsed>().take(2))
        val second = h.seen<PlayerEvent.Metadata>().first { "number 1" in it.metadata.toString() }
        assertEquals("ID3", second.type)
        // The second segment starts after one 2.0 s EXTINF entry, hence a start time of 2.0.
        assertEquals(2.0, second.metadata.startTime, 0.1)
        val parsed = h.seen<SourceEvent.MetadataParsed>().filter { it.type == "SCTE" }.map { it.metadata }
        // Each tag gives one message per attribute: CUE-IN has no value, and the last tag yields
        // two messages; its quoted "a,b" is not split at the comma.
        assertEquals(listOf("EXT-X-CUE-OUT" to "4.0", "EXT-X-CUE-IN" to null, "CUE" to "/DAlAAAAAAAAAP", "CUE" to "/DAl==", "ID" to "a,b"),
            parsed.flatMap { m -> (0 until m.length()).map { (m.get(it) as ScteMessage).run { key to value } } })
        // Four parsed events: CUE-OUT at 0 s and the three tags before the third segment at 4 s.
        assertEquals(listOf(0.0, 4.0, 4.0, 4.0), parsed.map { it.startTime })
        fun timed() = h.seen<PlayerEvent.Metadata>().filter { it.type == "SCTE" }.map { it.metadata.startTime }
        // The SCTE Metadata events come only as playback reaches each tag, so they are awaited
        // apart from the parsed ones.
        h.until("the SCTE tags at 4 s", stepMs = 50) { timed().size == 4 }
        assertEquals(listOf(0.0, 4.0, 4.0, 4.0), timed())
    }

    /**
     * Both event types expose metadata through length and get; keeping only TextInformationFrame
     * entries drops the SCTE messages.
     */
    private inline fun <reified E> txxx(): List<String> = h.events.filterIsInstance<E>().flatMap { e: Any? ->
        val m = if (e is PlayerEvent.Metadata) e.metadata else (e as SourceEvent.MetadataParsed).metadata
        (0 until m.length()).map { m.get(it) }.filterIsInstance<TextInformationFrame>().map { it.value }
    }
}
