/*
 * Backs the offline tests with a loopback HTTP server whose files are byte arrays registered by
 * path, plus generators for a static DASH stream and an HLS stream of fMP4 segments. Each request
 * is counted in hits as soon as it arrives, and in served only after its body has been written, so
 * a test can tell requested files from completed ones. Requests for held paths block on a one-shot
 * latch until release or close, or for at most 10 s; since the latch cannot be re-armed, holding
 * works once per server instance.
 */
package com.bitmovin.player.offline

import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Serves in-memory files on 127.0.0.1 (GET only, unregistered paths give 404), counts the
 * requests and the full responses per path and can hold the requests of the [held] paths until
 * [release]. [dash] and [hls] serve the test streams.
 */
class OfflineStreamServer : AutoCloseable {
    /**
     * Written by the test thread and read by the handler threads, so a concurrent map.
     */
    private val files = ConcurrentHashMap<String, ByteArray>()
    /**
     * Keyed by URI path without the query; merge keeps the increments atomic across the four
     * handler threads.
     */
    val hits = ConcurrentHashMap<String, Int>()
    val served = ConcurrentHashMap<String, Int>()
    /**
     * Volatile so the handler threads see a set that the test thread swaps in; the set is
     * replaced, never changed in place.
     */
    @Volatile var held: Set<String> = emptySet()
    /**
     * Count 1: a single countDown opens the latch for every held request, those waiting now and
     * any that come later.
     */
    private val gate = CountDownLatch(1)
    private val pool = Executors.newFixedThreadPool(4)
    /**
     * Port 0 lets the system pick a free port, which url reads back; 8 is the connection backlog.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 8).apply {
        executor = pool
        createContext("/") { ex ->
            ex.use {
                val path = ex.requestURI.path
                hits.merge(path, 1, Int::plus)
                // After 10 s the wait gives up and the request is answered anyway.
                if (path in held) gate.await(10, TimeUnit.SECONDS)
                val body = files[path]
                // A length of -1 sends the 404 without a body.
                if (body == null) { ex.sendResponseHeaders(404, -1); return@use }
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.write(body)
                // A write that throws leaves served unchanged, so served counts only complete
                // responses.
                served.merge(path, 1, Int::plus)
            }
        }
        start()
    }

    fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"
    fun serve(path: String, body: ByteArray): String { files[path] = body; return url(path) }
    /**
     * trimIndent removes the common indent and the leading blank line, so the XML declaration
     * becomes the first thing in the file.
     */
    fun serve(path: String, body: String) = serve(path, body.trimIndent().toByteArray())
    fun remove(path: String) = files.remove(path)
    fun release() = gate.countDown()

    /**
     * Releasing first means no handler thread stays blocked on the latch; stop(0) then returns at
     * once and the pool's threads are interrupted.
     */
    override fun close() { release(); server.stop(0); pool.shutdownNow() }

    /** A static DASH MPD under [dir]: video v1 (640x360) and v2 (1280x720), audio a; an init segment and four segments each. */
    fun dash(dir: String = "/dash"): SourceConfig {
        // Each representation gets an init file of 16 bytes of moov/mvex plus a 1008-byte free box
        // (1024 bytes), and four segments of 1008 bytes each.
        listOf("v1", "v2", "a").forEach { rep ->
            serve("$dir/$rep/init.mp4", box("moov", box("mvex")) + box("free", ByteArray(1000)))
            (1..4).forEach { serve("$dir/$rep/seg-$it.m4s", box("free", ByteArray(1000))) }
        }
        // A duration of 8 s over 2 s segments gives segments 1 to 4, matching the files served
        // above; $RepresentationID$ resolves to v1, v2 or a.
        return SourceConfig(serve("$dir/stream.mpd", """
            <?xml version="1.0" encoding="UTF-8"?>
            <MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" mediaPresentationDuration="PT8S" minBufferTime="PT2S" profiles="urn:mpeg:dash:profile:isoff-live:2011">
             <Period id="0" start="PT0S">
              <AdaptationSet mimeType="video/mp4" codecs="avc1.42c01e">
               <SegmentTemplate timescale="1000" duration="2000" initialization="${'$'}RepresentationID${'$'}/init.mp4" media="${'$'}RepresentationID${'$'}/seg-${'$'}Number${'$'}.m4s" startNumber="1"/>
               <Representation id="v1" bandwidth="300000" width="640" height="360"/>
               <Representation id="v2" bandwidth="800000" width="1280" height="720"/>
              </AdaptationSet>
              <AdaptationSet mimeType="audio/mp4" codecs="mp4a.40.2" lang="en">
               <SegmentTemplate timescale="1000" duration="2000" initialization="${'$'}RepresentationID${'$'}/init.mp4" media="${'$'}RepresentationID${'$'}/seg-${'$'}Number${'$'}.m4s" startNumber="1"/>
               <Representation id="a" bandwidth="64000" audioSamplingRate="44100"/>
              </AdaptationSet>
             </Period>
            </MPD>"""), SourceType.Dash)
    }

    /** An ISO BMFF box. */
    private fun box(type: String, vararg payload: ByteArray): ByteArray {
        // Concatenates the payloads, then prefixes the big-endian size (header included) and the
        // 4-character type; box("mvex") is 8 bytes and box("moov", box("mvex")) is 16.
        val body = payload.fold(ByteArray(0)) { acc, b -> acc + b }
        return ByteBuffer.allocate(8 + body.size).putInt(8 + body.size).put(type.toByteArray()).put(body).array()
    }

    /**
     * ByteBuffer writes big-endian, the byte order of ISO BMFF fields.
     */
    private fun ints(vararg v: Int) = ByteBuffer.allocate(4 * v.size).apply { v.forEach { putInt(it) } }.array()

    /** An fMP4 init segment with one MPEG-4 visual (or AAC) track and no samples. */
    private fun init(width: Int, height: Int, audio: Boolean = false): ByteArray {
        val esds = byteArrayOf(0, 0, 0, 0, 3, 25, 0, 1, 0, 4, 17, if (audio) 0x40 else 0x20, if (audio) 0x15 else 0x11, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 2, 0x12, 0x08)
        // The video entry packs the width and height into the two 16-bit halves of one word; the
        // audio entry gives 44100 Hz as 16.16 fixed point.
        val entry = if (audio) box("mp4a", ByteArray(6), byteArrayOf(0, 1), ByteArray(8), byteArrayOf(0, 1, 0, 16), ByteArray(4), ints(44100 shl 16), box("esds", esds))
            else box("mp4v", ByteArray(6), byteArrayOf(0, 1), ByteArray(16), ints((width shl 16) or height), ByteArray(50), box("esds", esds))
        // The sample tables are empty; the samples are described only by each segment's moof.
        val stbl = box("stbl", box("stsd", ints(0, 1), entry), box("stts", ints(0, 0)), box("stsc", ints(0, 0)), box("stsz", ints(0, 0, 0)), box("stco", ints(0, 0)))
        // Track ID 1 here matches the ID in trex and in every segment's tfhd.
        val trak = box("trak", box("tkhd", ints(7, 0, 0, 1), ByteArray(68)),
            box("mdia", box("mdhd", ints(0, 0, 0, 90000, 0), byteArrayOf(0x15, 0xC7.toByte(), 0, 0)),
                box("hdlr", ints(0, 0), (if (audio) "soun" else "vide").toByteArray(), ByteArray(13)), box("minf", stbl)))
        return box("moov", box("mvhd", ints(0, 0, 0, 1000, 0, 0x10000), ByteArray(76), ints(2)), trak, box("mvex", box("trex", ints(0, 1, 1, 0, 0, 0))))
    }

    /** An fMP4 media segment: one 2 s sample of zeros at segment [i] (timescale 90 kHz). */
    private fun segment(i: Int): ByteArray {
        // tfdt version 1 takes a 64-bit decode time, so segment 2 starts at 2 × 180000 = 360000
        // ticks, that is 4 s at the 90000 timescale from mdhd. trun holds one sample of 180000
        // ticks (2 s) and 1000 bytes, with its data offset set to 0 for now.
        val traf = box("traf", box("tfhd", ints(0x020000, 1)), box("tfdt", ints(0x01000000, 0, i * 180_000)), box("trun", ints(0x301, 1, 0, 180_000, 1000)))
        val moof = box("moof", box("mfhd", ints(0, i + 1)), traf)
        // Patches the trun data offset, the word 12 bytes before the end of moof, to the moof size
        // plus mdat's 8-byte header, which is where the sample's bytes start.
        val offset = ByteBuffer.wrap(moof).putInt(moof.size - 12, moof.size + 8).array()
        return offset + box("mdat", ByteArray(1000))
    }

    /** A master playlist with two fMP4 video variants and an AAC audio rendition, three segments each. */
    fun hls(): SourceConfig {
        // Registers each segment file while building the playlist text, so a media playlist and
        // its three segments are served together; EXT-X-ENDLIST makes it on-demand.
        fun media(name: String, map: String, segment: (Int) -> Pair<String, ByteArray>) = serve("/hls/$name.m3u8",
            "#EXTM3U\n#EXT-X-VERSION:7\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n$map" +
                (0..2).joinToString("") { i -> segment(i).let { (file, body) -> serve("/hls/$file", body); "#EXTINF:2.0,\n$file\n" } } +
                "#EXT-X-ENDLIST\n")
        listOf("v1" to 640, "v2" to 1280).forEach { (name, width) ->
            serve("/hls/$name-init.mp4", init(width, width * 9 / 16))
            media(name, "#EXT-X-MAP:URI=\"$name-init.mp4\"\n") { "$name-$it.m4s" to segment(it) }
        }
        serve("/hls/a-init.mp4", init(0, 0, audio = true))
        // The audio rendition reuses the same segment bytes; only its init segment's track
        // differs.
        media("a", "#EXT-X-MAP:URI=\"a-init.mp4\"\n") { "a-$it.m4s" to segment(it) }
        // Both variants name the audio group "aud", so the single rendition serves both.
        return SourceConfig(serve("/hls/master.m3u8", """
            #EXTM3U
            #EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID="aud",NAME="English",LANGUAGE="en",DEFAULT=YES,AUTOSELECT=YES,URI="a.m3u8"
            #EXT-X-STREAM-INF:BANDWIDTH=300000,RESOLUTION=640x360,CODECS="mp4v.20.9,mp4a.40.2",AUDIO="aud"
            v1.m3u8
            #EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=1280x720,CODECS="mp4v.20.9,mp4a.40.2",AUDIO="aud"
            v2.m3u8
            """), SourceType.Hls)
    }
}
