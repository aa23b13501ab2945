/*
 * Turns the playlists listed by an image media playlist source into adaptive thumbnail tracks.
 * parse resolves each playlist URI against the source's base directory and fetches every playlist
 * through loadAsync on the IO dispatcher. It then hands each loaded body to
 * parseImageMediaPlaylist on the default dispatcher. A playlist that fails to load or parse is
 * dropped after its warning goes to the deficiency service. The result can therefore be shorter
 * than the source's playlist list, or empty.
 */
package com.bitmovin.player.thumbnail.imp

import android.net.Uri
import com.google.android.exoplayer2.util.ParsableByteArray
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.deficiency.DeficiencyReporting
import com.bitmovin.player.thumbnail.ThumbnailFetcher
import com.bitmovin.player.thumbnail.ThumbnailLoaderResult
import com.bitmovin.player.thumbnail.ThumbnailSourceType
import com.bitmovin.player.thumbnail.ThumbnailTrack2 as ThumbnailTrack
import com.bitmovin.player.util.CoroutineScopeProvider
import com.bitmovin.player.util.Resolution
import com.bitmovin.player.thumbnail.loadPlaylist
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

class ImageMediaPlaylistParser(
    private val scopeProvider: CoroutineScopeProvider,
    private val loader: ThumbnailFetcher,
    private val deficiencyService: DeficiencyReporting
) {
    /**
     * Takes the given [ThumbnailSourceType.ImageMediaPlaylistSource] and loads the imd playlists, if they can be loaded successfully,
     * it parses them and converts them into a [ThumbnailTrack.AdaptiveThumbnailTrack].
     *
     * @param thumbnailSource the [ThumbnailSourceType.ImageMediaPlaylistSource] that holds the information for the image media playlists
     *
     * @return a list of [ThumbnailTrack.AdaptiveThumbnailTrack].
     */
    suspend fun parse(thumbnailSource: ThumbnailSourceType.ImageMediaPlaylistSource) = withContext(scopeProvider.dispatchers.io) {
        // Computed once and used both for the fetch URLs and for each playlist's absolute
        // directory below.
        val baseDirectory = thumbnailSource.baseUri.toUri().getDirectory()

        // Fetch all the playlists, and re-create the initial url of the playlist based on the baseUri of the ImageMediaPlaylist source
        val thumbnailsByte: List<ByteArray?> = thumbnailSource.playlists
            .map { loadAsync(it.uri.toUri().toAbsolute(baseDirectory)) }
            .awaitAll()

        // First thumbnailsByte and thumbnailSource indexes should match
        thumbnailsByte.zip(thumbnailSource.playlists)
            .mapNotNull { (byteArray, playlistSources) ->
                if (byteArray == null) {
                    // Skipping playlists that could not be loaded
                    return@mapNotNull null
                }
                // Re-create the initial url of the playlist based on the baseUri of the ImageMediaPlaylist source
                val uri = playlistSources.uri.toUri()
                // Only the playlist's directory is kept and made absolute. It becomes the uri that
                // parseImageMediaPlaylist passes to createThumbnailTracks with every segment,
                // while each segment keeps its own line as its uri.
                val absoluteUri = uri.getDirectory().toAbsolute(baseDirectory)
                when (val parseResult = parseImageMediaPlaylist(
                    uri = absoluteUri,
                    resolution = playlistSources.resolution,
                    bytes = byteArray)
                ) {
                    is ParseResult.ParseError -> {
                        // The warning is reported here, and the null then drops only this playlist
                        // without affecting the others.
                        deficiencyService.emitWarning(parseResult.warning)
                        // Skipping if parsing failed
                        null
                    }

                    is ParseResult.ParseSuccess -> {
                        // The track carries the resolution declared by the source entry, not
                        // anything read from the playlist body.
                        ThumbnailTrack.AdaptiveThumbnailTrack(
                            parseResult.thumbnails,
                            playlistSources.resolution
                        )
                    }
                }
            }
    }

    /**
     * Loads the image media playlist and returns the relevant content as a byte array.
     */
    private suspend fun loadAsync(uri: Uri) = withContext(scopeProvider.dispatchers.io) {
        // The Deferred yields the playlist bytes or null. A null means the failure warning has
        // already been emitted, so parse only has to skip that entry.
        async {
            when(val loadResult = loader.loadPlaylist(uri.toString())) {
                is ThumbnailLoaderResult.Success -> loadResult.data
                is ThumbnailLoaderResult.Failure -> {
                    deficiencyService.emitWarning(loadResult.warning)
                    null
                }
            }
        }
    }

    /**
     * Reads the body line by line as a minimal HLS-style media playlist. The #EXTINF, #EXT-X-GAP
     * and #EXT-X-TILES tags are held in local state until the next non-tag line, which becomes a
     * segment. Reading stops at #EXT-X-ENDLIST or at the end of input. A missing #EXTM3U header
     * gives a ParseError, as does a #EXT-X-PLAYLIST-TYPE for which parsePlaylistType returns
     * anything other than 1.
     */
    private suspend fun parseImageMediaPlaylist(uri: Uri, resolution: Resolution, bytes: ByteArray): ParseResult =
        withContext(scopeProvider.dispatchers.default) {
            val parsableByteArray = ParsableByteArray()
            parsableByteArray.reset(bytes)

            // Only trailing whitespace is trimmed, so the header must sit at the very start of the
            // body.
            val firstLine = parsableByteArray.readLine()?.trimEnd()
            if (firstLine == null || !firstLine.startsWith("#EXTM3U")) {
                return@withContext ParseResult.ParseError(
                    SourceEvent.Warning(
                        SourceWarningCode.UnsupportedCodecOrFormat,
                        "Missing playlist header."
                    )
                )
            }

            val segments = ArrayList<PlaylistSegment>()

            // Start time of the next segment, which is the running sum of all earlier segment
            // durations.
            var timelineAccumulatedLength = 0.0
            // These hold tag values for the segment being built. A segment with no #EXTINF gets a
            // duration of 0.0 and adds nothing to the timeline.
            var segmentDuration = 0.0
            var isGap = false
            var tiles: Tiles? = null
            var isEndOfList = false

            while (!isEndOfList) {
                val line = parsableByteArray.readLine()?.trim()

                // A null line means the input is exhausted, so a playlist without #EXT-X-ENDLIST
                // still ends here with the segments read so far.
                line ?: break

                if (line.isBlank()) {
                    continue
                }

                when {
                    line.startsWith("#EXT-X-PLAYLIST-TYPE") -> {
                        // The check runs as soon as the tag is seen, so any segments collected
                        // before it are discarded along with the error.
                        if (parsePlaylistType(line) != 1) {
                            return@withContext ParseResult.ParseError(
                                SourceEvent.Warning(
                                    SourceWarningCode.UnsupportedCodecOrFormat,
                                    "Only VOD playlist type is supported."
                                )
                            )
                        }
                    }

                    line.startsWith("#EXT-X-GAP") -> isGap = true

                    line.startsWith("#EXTINF") -> segmentDuration = parseExtInfDuration(line)

                    line.startsWith("#EXT-X-TILES") -> tiles = parseTiles(line)

                    // Any non-tag line is taken as a segment URI. Unrecognised # tags match no
                    // branch and are ignored.
                    !line.startsWith("#") -> {
                        // With #EXTINF durations 10 and 5 before two URI lines, the segments start
                        // at 0.0 and 10.0, and the timeline ends at 15.0.
                        val segment = PlaylistSegment(
                            startTime = timelineAccumulatedLength,
                            duration = segmentDuration,
                            isGap = isGap,
                            uri = line,
                            tiles = tiles
                        )
                        segments.add(segment)

                        timelineAccumulatedLength += segmentDuration
                        // Reset segment information after each segment.
                        segmentDuration = 0.0
                        // Resetting the gap and tiles state keeps one segment's tags from carrying
                        // over to the next.
                        isGap = false
                        tiles = null
                    }

                    line.startsWith("#EXT-X-ENDLIST") -> isEndOfList = true
                }
            }

            // createThumbnailTracks returns a collection for each segment, and flatMap joins them
            // in segment order.
            val thumbnails = segments.flatMap {
                createThumbnailTracks(
                    thumbnailSegment = it,
                    resolution = resolution,
                    uri = uri
                )
            }

            ParseResult.ParseSuccess(thumbnails)
        }
}
