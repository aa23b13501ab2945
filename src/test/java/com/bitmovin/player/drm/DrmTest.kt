/*
 * Exercises the player's DRM handling against two servers: a LocalStreamServer that serves the
 * stream files and an in-process HttpServer that acts as the licence server. Protected DASH and
 * HLS sources are assembled from hand-built MP4 boxes and playlists. loadToDrmError loads one and
 * waits for the first SourceEvent.Error; licenseCallback then pulls the MediaDrmCallback out of
 * the player's dependency container, so key requests can be run directly. Error-mapping tests
 * instead feed exceptions to a DrmErrorListener built on the player's DeficiencyReporting and read
 * back the SourceEvent.Error codes. The events list, the player kept for tearDown, and the last
 * licence request's headers and body are shared by each test's helpers.
 */
package com.bitmovin.player.drm

import android.media.MediaFormat
import android.os.Looper
import com.bitmovin.player.LocalStreamServer
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.drm.ClearKeyConfig
import com.bitmovin.player.api.drm.ClearKeyConfigEntry
import com.bitmovin.player.api.drm.DrmConfig
import com.bitmovin.player.api.drm.PrepareLicenseCallback
import com.bitmovin.player.api.drm.PrepareMessageCallback
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.playlist.PlaylistOptions
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.DefaultPlayer as LocalPlayer
import com.bitmovin.player.deficiency.DeficiencyReporting
import com.bitmovin.player.deficiency.exception.DeficiencyEventException.SourceErrorException
import com.bitmovin.player.di.DependencyContainer
import com.bitmovin.player.drm2.DrmErrorListener
import com.bitmovin.player.exoplayer.source.BitmovinMediaSourceFactory
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.KeysExpiredException
import com.google.android.exoplayer2.drm.MediaDrmCallback
import com.google.android.exoplayer2.drm.MediaDrmCallbackException
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.time.Duration
import java.util.Base64
import java.util.UUID

/**
 * Robolectric's MediaDrm is hollow: FrameworkMediaDrm instances are made, but openSession fails.
 * So a protected source is loaded through the player up to that step, and the licence callbacks
 * are run from the session manager the player's own media source factory builds.
 */
@RunWith(RobolectricTestRunner::class)
class DrmTest {
    /**
     * Serves stream files from memory; serve returns the URL a SourceConfig can point at.
     */
    private val server = LocalStreamServer()
    /**
     * Filled by the listeners newPlayer attaches; seen filters it by event type.
     */
    private val events = mutableListOf<Event>()
    /**
     * Kept so that tearDown can unload and destroy whichever player the test made.
     */
    private var player: Player? = null

    // A licence server: /license answers "license:" + the request body, /fail answers 500.
    @Volatile private var licenseHeaders: Headers? = null
    /**
     * Written on the HttpServer's thread and read on the test thread; it stays null until a
     * request arrives, which the unsupported-scheme test relies on.
     */
    @Volatile private var licenseBody: ByteArray? = null
    /**
     * Port 0 lets the system pick a free port, and licenseUrl reads it back from the bound
     * address; 4 is the connection backlog.
     */
    private val licenseServer = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 4).apply {
        createContext("/") { ex ->
            ex.use {
                licenseHeaders = ex.requestHeaders
                licenseBody = ex.requestBody.readBytes()
                // Computed for every path, but only sent on the 200 branch.
                val answer = "license:".toByteArray() + licenseBody!!
                // A length of -1 sends the 500 status with no response body.
                if (ex.requestURI.path == "/fail") ex.sendResponseHeaders(500, -1)
                else { ex.sendResponseHeaders(200, answer.size.toLong()); ex.responseBody.write(answer) }
            }
        }
        // Started as soon as the test instance is built; tearDown stops it with no delay.
        start()
    }
    private fun licenseUrl(path: String) = "http://127.0.0.1:${licenseServer.address.port}$path"

    @After
    fun tearDown() {
        // After unloading, the loop advances the looper by 20 ms twenty times with short sleeps,
        // giving background playback work time to settle before destroy.
        player?.run { if (source != null) unload(); repeat(20) { idle(20); Thread.sleep(5) }; destroy() }
        idle(); server.close(); licenseServer.stop(0)
        // Drops ExoPlayer's cached decoder lists, which may include the codec loadToDrmError
        // added.
        MediaCodecUtil.clearDecoderInfoCache()
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due; with 0 it runs
     * only tasks that are already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Polls cond for up to 30 s of wall-clock time, advancing the looper 20 ms per round; on
     * timeout it fails with every event seen so far.
     */
    private fun until(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; events: $events" }
            idle(20); Thread.sleep(2)
        }
    }
    private inline fun <reified E : Event> seen() = events.filterIsInstance<E>()

    /**
     * Subscribes to six event types only, so any other event never reaches events.
     */
    private fun newPlayer(): Player = Player.create(RuntimeEnvironment.getApplication(), PlayerConfig("test-key")).also { p ->
        player = p
        listOf(SourceEvent.Loaded::class.java, SourceEvent.Warning::class.java, SourceEvent.Error::class.java,
            SourceEvent.DrmDataParsed::class.java, PlayerEvent.Ready::class.java, PlayerEvent.Error::class.java)
            .forEach { c -> @Suppress("UNCHECKED_CAST") p.on(c as Class<Event>, EventListener { events += it }) }
    }

    /** A component of the player's own dependency container. */
    private inline fun <reified T : Any> Player.component(): T {
        // Reads the player's private "dependencies" field by reflection, so the test uses the same
        // instances the player does.
        val field = javaClass.getDeclaredField("dependencies").apply { isAccessible = true }
        return (field.get(this) as DependencyContainer).resolve(T::class, null, null)
    }

    /** The licence callback of the DRM session manager the player's media source factory builds. */
    private fun Player.licenseCallback(config: SourceConfig): MediaDrmCallback =
        (component<BitmovinMediaSourceFactory>().getDrmSessionManager(config) as DefaultDrmSessionManager).callback

    /** Loads [config] in a new player and waits for the DRM error it ends in here (see the class comment). */
    private fun loadToDrmError(config: SourceConfig): Player {
        // Robolectric lists no decoders; with an AAC decoder the audio renderer takes the track
        // and reads its format, which acquires the DRM session.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.aac.decoder")
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1)).build()).build())
        MediaCodecUtil.clearDecoderInfoCache() // ExoPlayer caches the decoder lists of earlier tests
        val p = newPlayer().apply { load(config) }
        // Waits for any SourceEvent.Error, then asserts that the first one came from the session
        // opening.
        until("SourceEvent.Error") { seen<SourceEvent.Error>().isNotEmpty() }
        // The first error is the session's; the stream may then raise the same failure as a
        // general source error.
        val error = seen<SourceEvent.Error>().first()
        assertEquals(SourceErrorCode.DrmGeneral, error.code)
        // The stack trace shows the failure came from FrameworkMediaDrm.openSession, proving the
        // load got as far as acquiring a DRM session.
        assertTrue((error.data as Throwable).stackTrace.any { it.className.endsWith("FrameworkMediaDrm") && it.methodName == "openSession" })
        return p
    }

    // ---- protected streams ----
    private fun box(type: String, vararg payload: ByteArray): ByteArray {
        // A plain MP4 box: a 4-byte big-endian size that counts itself, the 4-byte type, then the
        // payloads joined in order. For example, box("stts", ints(0, 0)) has an 8-byte body and a
        // size of 16.
        val body = payload.fold(ByteArray(0)) { a, b -> a + b }
        return ByteBuffer.allocate(8 + body.size).putInt(8 + body.size).put(type.toByteArray()).put(body).array()
    }
    /**
     * Big-endian, since ByteBuffer defaults to that order.
     */
    private fun ints(vararg v: Int) = ByteBuffer.allocate(4 * v.size).apply { v.forEach { putInt(it) } }.array()
    /**
     * The UUID's 16 bytes, most significant half first, as box fields store system ids.
     */
    private fun bytes(uuid: UUID) = ByteBuffer.allocate(16).putLong(uuid.mostSignificantBits).putLong(uuid.leastSignificantBits).array()
    /**
     * Field order: full-box header, system id, a key-id count of 1, the single key id, and a data
     * size of 0.
     */
    private fun pssh(systemId: UUID, kid: ByteArray) = box("pssh", ints(0x01000000), bytes(systemId), ints(1), kid, ints(0))

    /** An fMP4 init segment with one AAC-LC track (44.1 kHz mono) and no samples. */
    private fun audioInit(): ByteArray {
        val esds = byteArrayOf(0, 0, 0, 0, 3, 25, 0, 1, 0, 4, 17, 0x40, 0x15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 2, 0x12, 0x08)
        val mp4a = box("mp4a", ByteArray(6), byteArrayOf(0, 1), ByteArray(8), byteArrayOf(0, 1, 0, 16), ByteArray(4), ints(44100 shl 16), box("esds", esds))
        val stbl = box("stbl", box("stsd", ints(0, 1), mp4a), box("stts", ints(0, 0)), box("stsc", ints(0, 0)), box("stsz", ints(0, 0, 0)), box("stco", ints(0, 0)))
        val trak = box("trak", box("tkhd", ints(7, 0, 0, 1), ByteArray(68)),
            box("mdia", box("mdhd", ints(0, 0, 0, 44100, 0), byteArrayOf(0x15, 0xC7.toByte(), 0, 0)),
                box("hdlr", ints(0, 0), "soun".toByteArray(), ByteArray(13)), box("minf", stbl)))
        val moov = box("moov", box("mvhd", ints(0, 0, 0, 1000, 0, 0x10000), ByteArray(76), ints(2)), trak, box("mvex", box("trex", ints(0, 1, 1, 0, 0, 0))))
        // The ftyp box comes first, followed by moov, joined into one init segment.
        return box("ftyp", "iso6".toByteArray(), ints(0), "iso6".toByteArray()) + moov
    }

    private fun protectedDash(systemId: UUID, kid: ByteArray): SourceConfig {
        // The MPD declares 8 s with 2000 ms segments at timescale 1000, so 8000 / 2000 = 4
        // segments, numbered 1 to 4 from startNumber; all four are served empty.
        server.serve("/dash/init.mp4", audioInit())
        (1..4).forEach { server.serve("/dash/seg-$it.m4s", ByteArray(0)) }
        // ${'$'} writes a literal $ into the raw string, so the template reads $Number$. The
        // second ContentProtection names the system by UUID and carries the base64 pssh box.
        return SourceConfig(server.serve("/dash/stream.mpd", """
            <?xml version="1.0" encoding="UTF-8"?>
            <MPD xmlns="urn:mpeg:dash:schema:mpd:2011" xmlns:cenc="urn:mpeg:cenc:2013" type="static" mediaPresentationDuration="PT8S" minBufferTime="PT2S" profiles="urn:mpeg:dash:profile:isoff-live:2011">
             <Period id="0" start="PT0S">
              <AdaptationSet mimeType="audio/mp4" codecs="mp4a.40.2" lang="en">
               <ContentProtection schemeIdUri="urn:mpeg:dash:mp4protection:2011" value="cenc"/>
               <ContentProtection schemeIdUri="urn:uuid:$systemId"><cenc:pssh>${Base64.getEncoder().encodeToString(pssh(systemId, kid))}</cenc:pssh></ContentProtection>
               <SegmentTemplate timescale="1000" duration="2000" initialization="init.mp4" media="seg-${'$'}Number${'$'}.m4s" startNumber="1"/>
               <Representation id="a" bandwidth="64000" audioSamplingRate="44100"/>
              </AdaptationSet>
             </Period>
            </MPD>"""), SourceType.Dash)
    }

    /**
     * Three 2-second ADTS segments under a SAMPLE-AES key whose KEYFORMAT is the Widevine UUID.
     * The pssh box is inlined as a base64 data URI, and the DrmDataParsed event is expected to
     * hand back exactly these bytes.
     */
    private fun widevineHls(psshBox: ByteArray): SourceConfig {
        (0..2).forEach { server.serve("/hls/seg$it.aac", LocalStreamServer.adts(86, it * 2)) }
        return SourceConfig(server.serve("/hls/media.m3u8", "#EXTM3U\n#EXT-X-VERSION:5\n#EXT-X-TARGETDURATION:2\n" +
            "#EXT-X-KEY:METHOD=SAMPLE-AES,KEYFORMAT=\"urn:uuid:${C.WIDEVINE_UUID}\",KEYFORMATVERSIONS=\"1\"," +
            "URI=\"data:text/plain;base64,${Base64.getEncoder().encodeToString(psshBox)}\"\n" +
            (0..2).joinToString("") { "#EXTINF:2.0,\nseg$it.aac\n" } + "#EXT-X-ENDLIST\n"), SourceType.Hls)
    }

    /**
     * Key id bytes 0 to 15, shared by the pssh box and the ClearKey entry.
     */
    private val kid = ByteArray(16) { it.toByte() }
    /**
     * URL-safe base64 without padding, the form the ClearKey JSON uses for "kid" and "k".
     */
    private fun b64url(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
    /**
     * Each byte becomes two lowercase hex digits, so 0xA0 gives "a0" rather than a negative
     * number.
     */
    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }

    @Test fun `a ClearKey MPD builds its session from the config, and the ClearKey callback answers with the configured keys`() {
        val key = ByteArray(16) { (0xA0 + it).toByte() }
        val otherKey = ByteArray(16) { (0x10 + it).toByte() }
        val config = protectedDash(C.CLEARKEY_UUID, kid)
        // The second entry names no key id: it is answered for the key id the request asks for.
        config.drmConfig = ClearKeyConfig(ClearKeyConfigEntry(hex(key), hex(kid)), ClearKeyConfigEntry(hex(otherKey)))
        // The load only serves to build the player's session manager; the key request below is run
        // on its callback outside any session.
        val p = loadToDrmError(config)

        // The key request as the ClearKey CDM writes it.
        val request = """{"kids":["${b64url(ByteArray(16) { 7 })}"],"type":"temporary"}""".toByteArray()
        val answer = JSONObject(String(p.licenseCallback(config).executeKeyRequest(C.CLEARKEY_UUID, ExoMediaDrm.KeyRequest(request, ""))))
        assertEquals("temporary", answer.getString("type"))
        val keys = answer.getJSONArray("keys")
        // One answer per entry: the first keeps its own key id, and the second takes the requested
        // key id (sixteen 7s), in config order.
        assertEquals(2, keys.length())
        keys.getJSONObject(0).let { assertEquals("oct", it.getString("kty")); assertEquals(b64url(kid), it.getString("kid")); assertEquals(b64url(key), it.getString("k")) }
        keys.getJSONObject(1).let { assertEquals(b64url(ByteArray(16) { 7 }), it.getString("kid")); assertEquals(b64url(otherKey), it.getString("k")) }
    }

    @Test fun `a WidevineConfig sends the prepared message with its headers and hands back the prepared licence`() {
        val psshBox = pssh(C.WIDEVINE_UUID, kid)
        val config = widevineHls(psshBox)
        config.drmConfig = WidevineConfig(licenseUrl("/license")).apply {
            httpHeaders = mapOf("X-Token" to "secret")
            // Trace of the round trip: the callback makes "prepared:challenge", the server returns
            // "license:prepared:challenge", and prepareLicenseCallback uppercases it to the
            // asserted "LICENSE:PREPARED:CHALLENGE".
            prepareMessageCallback = PrepareMessageCallback { "prepared:".toByteArray() + it }
            prepareLicenseCallback = PrepareLicenseCallback { String(it).uppercase().toByteArray() }
        }
        val p = loadToDrmError(config)
        // The HLS key's PSSH box is handed to the caller as it was in the playlist.
        assertEquals(hex(psshBox), hex(seen<SourceEvent.DrmDataParsed>().single().data.data))

        val license = p.licenseCallback(config).executeKeyRequest(C.WIDEVINE_UUID, ExoMediaDrm.KeyRequest("challenge".toByteArray(), ""))
        assertEquals("prepared:challenge", String(licenseBody!!))
        assertEquals("secret", licenseHeaders!!.getFirst("X-Token"))
        // The POST declares application/octet-stream, in addition to the configured X-Token
        // header.
        assertEquals("application/octet-stream", licenseHeaders!!.getFirst("Content-Type"))
        assertEquals("LICENSE:PREPARED:CHALLENGE", String(license))
    }

    @Test fun `a licence server answering 500 gives SourceEvent Error with drm_request_failed`() {
        // This source is never loaded; only its drmConfig matters, because it selects the callback
        // that fails.
        val config = SourceConfig(server.url("/dash/stream.mpd"), SourceType.Dash)
        config.drmConfig = WidevineConfig(licenseUrl("/fail"))
        val p = newPlayer()
        val failure = try {
            p.licenseCallback(config).executeKeyRequest(C.WIDEVINE_UUID, ExoMediaDrm.KeyRequest("challenge".toByteArray(), "")); null
        } catch (e: MediaDrmCallbackException) { e }
        assertNotNull(failure)
        // The session hands the failure to the DRM listener the player puts on each media source.
        DrmErrorListener(p.component<DeficiencyReporting>()).onDrmSessionManagerError(0, null, failure!!)
        // Lets the reported error reach the listeners before it is read.
        idle()
        val error = seen<SourceEvent.Error>().single()
        assertEquals(SourceErrorCode.DrmRequestFailed, error.code)
        // The original HTTP failure is kept as the event data, with its status code of 500.
        assertEquals(500, (error.data as HttpDataSource.InvalidResponseCodeException).responseCode)
        assertTrue(error.message, error.message.contains("500"))
    }

    @Test fun `an unsupported DRM scheme gives drm_unsupported`() {
        val config = SourceConfig(server.url("/dash/stream.mpd"), SourceType.Dash)
        // An anonymous DrmConfig subclass with the PlayReady UUID, used as a scheme the player
        // does not support.
        config.drmConfig = object : DrmConfig(licenseUrl("/license"), C.PLAYREADY_UUID) {}
        newPlayer().load(config)
        until("SourceEvent.Error") { seen<SourceEvent.Error>().isNotEmpty() }
        val error = seen<SourceEvent.Error>().single()
        assertEquals(SourceErrorCode.DrmUnsupported, error.code)
        assertTrue(error.data is UnsupportedDrmException)
        // A null body shows that the failure came before any licence request was sent.
        assertEquals(null, licenseBody)
    }

    @Test fun `expired keys and other session errors map to drm_key_expired and drm_general`() {
        val p = newPlayer()
        val listener = DrmErrorListener(p.component<DeficiencyReporting>())
        // KeysExpiredException maps to DrmKeyExpired; any other throwable, such as the
        // IllegalStateException below, falls back to DrmGeneral.
        listener.onDrmSessionManagerError(0, null, KeysExpiredException())
        listener.onDrmSessionManagerError(0, null, IllegalStateException("no session"))
        idle()
        assertEquals(listOf(SourceErrorCode.DrmKeyExpired, SourceErrorCode.DrmGeneral), seen<SourceEvent.Error>().map { it.code })
        // The general error's message ends with the cause's own message.
        assertTrue(seen<SourceEvent.Error>()[1].message.endsWith("no session"))
    }

    @Test fun `sources whose configs keep DRM sessions alive share one session manager`() {
        val p = newPlayer()
        // Builds a new config on each call, so the assertions below check that sharing does not
        // depend on reusing one config object.
        fun config() = SourceConfig(server.url("/dash/stream.mpd"), SourceType.Dash).apply {
            drmConfig = WidevineConfig(licenseUrl("/license")).apply { setKeepDrmSessionsAlive(true) }
        }
        val factory = p.component<BitmovinMediaSourceFactory>()
        val first = factory.getDrmSessionManager(config())
        assertTrue(first is SessionTrackingDrmManager)
        assertSame(first, factory.getDrmSessionManager(config()))
        // The registry, queried with a third separately built drmConfig, returns the same manager
        // the factory handed out.
        assertSame(first, p.component<DrmSessionManagerRegistry>().getSessionManager(config().drmConfig!!))
    }
}
