package com.bitmovin.player

import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/** Serves in-memory files on 127.0.0.1 (ephemeral port); only GET/HEAD, paths must be registered. */
class LocalStreamServer : AutoCloseable {
    private val files = ConcurrentHashMap<String, ByteArray>()
    private val pool = Executors.newFixedThreadPool(2)
    /** Requests received so far, served or not. */
    val requests = AtomicInteger()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 8).apply {
        executor = pool
        createContext("/") { ex ->
            ex.use {
                requests.incrementAndGet()
                val body = files[ex.requestURI.path]
                if (ex.requestMethod !in setOf("GET", "HEAD") || body == null) {
                    ex.sendResponseHeaders(404, -1); return@use
                }
                val range = Regex("bytes=(\\d+)-(\\d*)").find(ex.requestHeaders.getFirst("Range") ?: "")
                val from = range?.groupValues?.get(1)?.toInt()?.coerceAtMost(body.size) ?: 0
                val to = range?.groupValues?.get(2)?.takeIf { it.isNotEmpty() }?.toInt()?.plus(1)?.coerceAtMost(body.size) ?: body.size
                val part = body.copyOfRange(from, to)
                if (range != null) ex.responseHeaders.add("Content-Range", "bytes $from-${to - 1}/${body.size}")
                ex.sendResponseHeaders(if (range != null) 206 else 200, if (ex.requestMethod == "HEAD") -1 else part.size.toLong().coerceAtLeast(1).let { if (part.isEmpty()) -1 else it })
                if (ex.requestMethod == "GET" && part.isNotEmpty()) ex.responseBody.write(part)
            }
        }
        start()
    }

    fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"
    fun serve(path: String, body: String) = serve(path, body.trimIndent().toByteArray())
    fun serve(path: String, body: ByteArray): String { files[path] = body; return url(path) }

    override fun close() { server.stop(0); pool.shutdownNow() }

    companion object {
        /**
         * A mono 8-bit A-law WAV of silence. Robolectric has no codec for it, so no renderer takes
         * the track and the player's own clock runs (raw PCM would be drained at once by the
         * shadow AudioTrack).
         */
        fun wav(seconds: Int, rate: Int = 8000): ByteArray {
            val data = rate * seconds
            return ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN).apply {
                put("RIFF".toByteArray()); putInt(36 + data); put("WAVEfmt ".toByteArray())
                putInt(16); putShort(6); putShort(1); putInt(rate); putInt(rate); putShort(1); putShort(8)
                put("data".toByteArray()); putInt(data)
            }.array()
        }

        /**
         * A packed-audio HLS segment: the ID3 PRIV timestamp HLS requires, then ADTS AAC-LC frames
         * (44.1 kHz mono) with zeroed payloads.
         */
        fun adts(frames: Int, startSeconds: Int, payload: Int = 16): ByteArray = ByteArrayOutputStream().apply {
            val owner = "com.apple.streaming.transportStreamTimestamp\u0000".toByteArray()
            val priv = owner + ByteBuffer.allocate(8).putLong(startSeconds * 90_000L).array()
            write(byteArrayOf(0x49, 0x44, 0x33, 4, 0, 0, 0, 0, 0, (10 + priv.size).toByte()))
            write("PRIV".toByteArray()); write(byteArrayOf(0, 0, 0, priv.size.toByte(), 0, 0)); write(priv)
            val len = 7 + payload
            repeat(frames) {
                write(byteArrayOf(0xFF.toByte(), 0xF1.toByte(), 0x50, (0x40 or (len shr 11)).toByte(),
                    ((len shr 3) and 0xFF).toByte(), (((len and 7) shl 5) or 0x1F).toByte(), 0xFC.toByte()))
                write(ByteArray(payload))
            }
        }.toByteArray()
    }
}
