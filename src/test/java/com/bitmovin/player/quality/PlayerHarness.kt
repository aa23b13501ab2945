package com.bitmovin.player.quality

import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.os.Looper
import com.bitmovin.player.LocalStreamServer
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.SourceConfig
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.Shadows.shadowOf
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KClass

/** A player made by Player.create, a local stream server and the events of the given classes. */
class PlayerHarness(private vararg val listened: KClass<out Event>) : AutoCloseable {
    val server = LocalStreamServer()
    val events = CopyOnWriteArrayList<Event>()
    private var created: Player? = null

    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    inline fun <reified E : Event> seen() = events.filterIsInstance<E>()

    /** Pumps the main looper (and the shadow clock, by [stepMs]) until [cond] holds. */
    fun until(what: String, stepMs: Long = 20, timeoutMs: Long = 15_000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what at ${created?.currentTime}; events: $events" }
            idle(stepMs); Thread.sleep(2)
        }
    }

    fun create(config: PlayerConfig = PlayerConfig("test-key")): Player =
        Player.create(RuntimeEnvironment.getApplication(), config).also { p ->
            created = p
            @Suppress("UNCHECKED_CAST")
            (listened.toList() + PlayerEvent.Ready::class).forEach { c -> p.on(c.java as Class<Event>, EventListener { events += it }) }
        }

    fun loadAndReady(source: SourceConfig, config: PlayerConfig = PlayerConfig("test-key")): Player = create(config).apply {
        load(source)
        until("Ready") { seen<PlayerEvent.Ready>().isNotEmpty() }
    }

    /**
     * Lists an AVC and an AAC decoder, as a device has, so the track selector selects the video
     * and audio tracks (Robolectric lists none). No codec is opened while segments carry no samples.
     */
    fun addDecoders() {
        fun decoder(name: String, format: MediaFormat, level: Int, vararg profiles: Int) = ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(format).apply { if (name.contains("avc")) setColorFormats(intArrayOf(21)) }.setProfileLevels(profiles.map { p -> CodecProfileLevel().also { it.profile = p; it.level = level } }.toTypedArray())
                .build()).build())
        MediaCodecUtil.clearDecoderInfoCache()
        decoder("test.avc.decoder", MediaFormat.createVideoFormat("video/avc", 1920, 1080), CodecProfileLevel.AVCLevel51,
            CodecProfileLevel.AVCProfileBaseline, CodecProfileLevel.AVCProfileMain, CodecProfileLevel.AVCProfileHigh)
        decoder("test.aac.decoder", MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2), 0, CodecProfileLevel.AACObjectLC)
    }

    override fun close() {
        // Unload first: destroy blocks on ExoPlayer's release while the playback thread may wait
        // for the main thread (timed metadata is emitted on the app thread).
        created?.run { if (source != null) unload(); repeat(20) { idle(20); Thread.sleep(5) }; destroy() }
        idle(); server.close()
        MediaCodecUtil.clearDecoderInfoCache()
    }

    companion object {
        /**
         * An ISO BMFF box. moov(mvex) is an fMP4 init segment without tracks: enough for DASH
         * segments that carry no samples (the extractor ends its track list).
         */
        fun box(type: String, vararg payload: ByteArray): ByteArray {
            val body = payload.fold(ByteArray(0)) { acc, b -> acc + b }
            return ByteBuffer.allocate(8 + body.size).putInt(8 + body.size).put(type.toByteArray()).put(body).array()
        }
    }
}
