package com.bitmovin.player.thumbnail.imp

import android.net.Uri
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.util.DispatcherProvider
import com.bitmovin.player.util.Resolution
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import com.google.android.exoplayer2.util.UriUtil
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Outcome of parsing one image media playlist.
 */
sealed class ParseResult {
    data class ParseSuccess(val thumbnails: List<Thumbnail>) : ParseResult()

    data class ParseError(val warning: SourceEvent.Warning) : ParseResult()
}

/**
 * The `#EXT-X-TILES` tag of a segment: the image holds [columns] x [rows] thumbnails of
 * [resolution] each, every one shown for [duration] seconds. Absent attributes are null.
 */
data class Tiles(
    val resolution: Resolution?,
    val columns: Int,
    val rows: Int,
    val duration: Double?,
)

/**
 * One image of an image media playlist, starting at [startTime] seconds on the playlist's timeline
 * and lasting [duration] seconds. [uri] is the line as written in the playlist.
 */
data class PlaylistSegment(
    val startTime: Double,
    val duration: Double,
    val isGap: Boolean,
    val uri: String,
    val tiles: Tiles?,
)

/**
 * The dispatcher for blocking I/O (see DefaultDispatcherProvider).
 */
internal val DispatcherProvider.io: CoroutineDispatcher
    get() = ioScope

/**
 * The dispatcher for CPU-bound work such as parsing; DispatcherProvider names it mainScope.
 */
internal val DispatcherProvider.default: CoroutineDispatcher
    get() = mainScope

/**
 * Parses this string as a [Uri]; no validation is done.
 */
internal fun String.toUri(): Uri = Uri.parse(this)

/**
 * The directory this uri points into, e.g. `http://host/a/list.m3u8` gives `http://host/a/`.
 */
internal fun Uri.getDirectory(): Uri = UriUtil.resolveToUri(toString(), ".")

/**
 * This uri if it is absolute, otherwise resolved against [baseUri].
 */
internal fun Uri.toAbsolute(baseUri: Uri): Uri =
    if (isAbsolute) this else UriUtil.resolveToUri(baseUri.toString(), toString())

/**
 * The value of an `#EXT-X-PLAYLIST-TYPE` line as one of the
 * [HlsMediaPlaylist.PLAYLIST_TYPE_UNKNOWN] / `_VOD` / `_EVENT` constants.
 */
internal fun parsePlaylistType(line: String): Int = when (line.getTagValue()) {
    "VOD" -> HlsMediaPlaylist.PLAYLIST_TYPE_VOD
    "EVENT" -> HlsMediaPlaylist.PLAYLIST_TYPE_EVENT
    else -> HlsMediaPlaylist.PLAYLIST_TYPE_UNKNOWN
}

/**
 * The duration in seconds of an `#EXTINF:<duration>,[<title>]` line; 0 when it cannot be read.
 */
internal fun parseExtInfDuration(line: String): Double =
    line.substringAfter(':').substringBefore(',').trim().toDoubleOrNull() ?: 0.0

/**
 * Reads `#EXT-X-TILES:RESOLUTION=<w>x<h>,LAYOUT=<columns>x<rows>,DURATION=<seconds>`. Without a
 * usable LAYOUT (or with a malformed attribute list) the tag is ignored and null is returned.
 */
internal fun parseTiles(line: String): Tiles? {
    // parseAttributes throws on an attribute without a value; such a tag is ignored like one without LAYOUT.
    val attributes = runCatching { line.getTagValue().parseAttributes() }.getOrNull() ?: return null
    val layout = attributes["LAYOUT"]?.splitDimensions()?.mapNotNull { it.trim().toIntOrNull() }
    if (layout == null || layout.size != 2 || layout[0] <= 0 || layout[1] <= 0) {
        return null
    }
    val resolution = attributes["RESOLUTION"]?.let { runCatching { it.parseResolution() }.getOrNull() }
    val duration = attributes["DURATION"]?.toDoubleOrNull()
    return Tiles(resolution, layout[0], layout[1], duration)
}

/**
 * The thumbnails of one segment, in time order. A gap yields none; an image without tiles is one
 * thumbnail of [resolution] for the whole segment; a tiled image yields one thumbnail per tile,
 * row by row, as long as the tiles start within the segment. Image uris are resolved against
 * [uri], the playlist's directory.
 */
internal fun createThumbnailTracks(thumbnailSegment: PlaylistSegment, resolution: Resolution, uri: Uri): List<Thumbnail> {
    if (thumbnailSegment.isGap) {
        return emptyList()
    }
    val imageUri = thumbnailSegment.uri.toUri().toAbsolute(uri)
    val segmentStart = thumbnailSegment.startTime
    val segmentEnd = segmentStart + thumbnailSegment.duration
    val tiles = thumbnailSegment.tiles
        ?: return listOf(
            Thumbnail(
                segmentStart,
                segmentEnd,
                0,
                0,
                resolution.width,
                resolution.height,
                imageUri,
                thumbnailSegment.uri,
            ),
        )

    val tileCount = tiles.columns * tiles.rows
    val tileResolution = tiles.resolution ?: resolution
    val tileDuration = tiles.duration ?: (thumbnailSegment.duration / tileCount)
    val thumbnails = ArrayList<Thumbnail>(tileCount)
    for (index in 0 until tileCount) {
        val start = segmentStart + index * tileDuration
        if (index > 0 && start >= segmentEnd) {
            break
        }
        val x = (index % tiles.columns) * tileResolution.width
        val y = (index / tiles.columns) * tileResolution.height
        thumbnails.add(
            Thumbnail(
                start,
                minOf(start + tileDuration, segmentEnd),
                x,
                y,
                tileResolution.width,
                tileResolution.height,
                imageUri,
                "${thumbnailSegment.uri}#xywh=$x,$y,${tileResolution.width},${tileResolution.height}",
            ),
        )
    }
    return thumbnails
}
