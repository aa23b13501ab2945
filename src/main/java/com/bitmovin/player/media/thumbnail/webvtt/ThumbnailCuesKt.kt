/*
 * Turns one WebVTT thumbnail cue into a Thumbnail. The cue text is an image URL with an optional
 * "#xywh=..." spatial fragment. The text is split at the first '#', fragment letters are paired
 * with comma-separated integers, and a relative URL is resolved against the track URI's directory.
 * Coordinates that are not given stay at -1, and blank cue text yields null.
 */
package com.bitmovin.player.media.thumbnail.webvtt

import android.net.Uri
import com.google.android.exoplayer2.text.webvtt.WebvttCueInfo
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.util.media.MediaUtils
import com.bitmovin.player.util.UriUtil
import java.util.Locale

private fun resolveUri(uri: Uri, baseUri: Uri): Uri {
    if (uri.isAbsolute) return uri
    return baseUri.buildUpon().appendEncodedPath(uri.toString()).build()
}

fun createThumbnail(cue: WebvttCueInfo, trackUri: String): Thumbnail? {
    return buildThumbnail(cue, trackUri)
}

private fun buildThumbnail(cue: WebvttCueInfo, trackUri: String): Thumbnail? {
    var x = -1
    var y = -1
    var width = -1
    var height = -1
    val text = cue.cue.text
    if (text.isNullOrBlank()) return null
    val urlAndFragment = text.toString()

    // Appending "" guarantees a second element, so "sprite.jpg" destructures to url "sprite.jpg"
    // and an empty fragment.
    val (url, fragment) = urlAndFragment.split("#", limit = 2) + listOf("")
    // Spatial media fragment, e.g. "xywh=0,0,160,90"
    if (fragment.contains("=")) {
        val keys = fragment.split("=", limit = 2)[0].lowercase(Locale.getDefault()).toCharArray()
        val values = fragment.split("=", limit = 2)[1].split(",")
        // Letters and numbers pair by position, so "xywh=0,90,160,90" gives x=0, y=90, w=160,
        // h=90. Unpaired extras are dropped, and values that are not integers are skipped.
        keys.zip(values).forEach { (key, value) ->
            val intValue = value.toIntOrNull() ?: return@forEach
            when (key) {
                'x' -> x = intValue
                'y' -> y = intValue
                'w' -> width = intValue
                'h' -> height = intValue
            }
        }
    }

    val startPositionSeconds = MediaUtils.microsToSeconds(cue.startTimeUs)
    val endPositionSeconds = MediaUtils.microsToSeconds(cue.endTimeUs)

    // The base is the track URI cut at its last '/', so relative image paths resolve beside the
    // VTT file.
    return Thumbnail(
        startPositionSeconds,
        endPositionSeconds,
        x,
        y,
        width,
        height,
        resolveUri(url.parseUri(), trackUri.substringBeforeLast("/").parseUri()),
        urlAndFragment,
    )
}

private fun String.parseUri(): Uri = UriUtil.parseUri(this)
