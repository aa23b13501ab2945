package com.bitmovin.player.util

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.io.InputStream
import java.net.URL

/**
 * Loads an image from an app asset (a plain path or file:///android_asset/...), a file or a web
 * address.
 */
object AssetImageLoader {
    private const val ASSET_PREFIX = "/android_asset/"
    private const val CONNECTION_TIMEOUT_MS = 10_000

    /**
     * Reads on the IO dispatcher; null when there is no url or the image can't be read.
     */
    suspend fun loadImage(assets: AssetManager, url: String?): Bitmap? =
        withContext(Dispatchers.IO) { load(assets, url) }

    @JvmStatic
    fun load(assets: AssetManager, url: String?): Bitmap? {
        if (url == null) return null
        return try {
            val uri = Uri.parse(url)
            when {
                uri.scheme == null -> decode(assets.open(url))
                uri.scheme.equals("file", ignoreCase = true) -> {
                    val path = uri.path
                    if (path != null && path.startsWith(ASSET_PREFIX)) {
                        decode(assets.open(path.substring(ASSET_PREFIX.length)))
                    } else {
                        BitmapFactory.decodeFile(path)
                    }
                }
                else -> decode(URL(url).openConnection().apply {
                    connectTimeout = CONNECTION_TIMEOUT_MS
                    readTimeout = CONNECTION_TIMEOUT_MS
                }.getInputStream())
            }
        } catch (e: IOException) {
            null
        } catch (e: RuntimeException) {
            null
        }
    }

    private fun decode(stream: InputStream): Bitmap? = stream.use { BitmapFactory.decodeStream(it) }
}
