/*
 * Loads a WebVTT thumbnail playlist through the fetcher and parses it into one single-quality
 * track. On failure it never throws: it emits a source warning and returns an empty list. Loader
 * failures pass on the loader's own warning. IOExceptions raised while parsing go to reportError,
 * which picks the warning code from the exception's cause.
 */
package com.bitmovin.player.media.thumbnail.webvtt

import com.google.android.exoplayer2.text.SubtitleDecoderException
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.deficiency.DeficiencyReporting
import com.bitmovin.player.thumbnail.ThumbnailFetcher
import com.bitmovin.player.thumbnail.ThumbnailLoaderResult
import com.bitmovin.player.thumbnail.ThumbnailSourceType
import com.bitmovin.player.thumbnail.ThumbnailTrack2
import com.bitmovin.player.thumbnail.loadPlaylist
import org.slf4j.LoggerFactory
import java.io.IOException

class WebVttThumbnailTrackParser(
    private val loader: ThumbnailFetcher,
    private val webVttThumbnailParser: WebVttThumbnailParser,
    private val deficiencyService: DeficiencyReporting,
) {

    suspend fun parse(source: ThumbnailSourceType.WebVttSource): List<ThumbnailTrack2> {
        return when (val result = loader.loadPlaylist(source.url)) {
            is ThumbnailLoaderResult.Success -> {
                val track = try {
                    // Only IOException is caught here, and the early return skips wrapping the
                    // track in a list.
                    ThumbnailTrack2.SingleQualityThumbnailTrack(webVttThumbnailParser.parse(result.data, source.url))
                } catch (e: IOException) {
                    reportError(e)

                    return emptyList()
                }
                listOf(track)
            }

            is ThumbnailLoaderResult.Failure -> {
                // The Failure result already carries its warning, so it is forwarded unchanged.
                deficiencyService.emitWarning(result.warning)

                emptyList()
            }
        }
    }

    private fun reportError(e: IOException) {
        // An IOException caused by SubtitleDecoderException means the data arrived but could not
        // be decoded, so it is reported as an unsupported format. Any other cause counts as a
        // loading failure.
        val warning = if (e.cause is SubtitleDecoderException) {
            logger.error("Could not parse thumbnail track", e)
            SourceEvent.Warning(SourceWarningCode.UnsupportedCodecOrFormat, "Could not parse thumbnail track")
        } else {
            logger.error("Could not load thumbnail track", e)
            SourceEvent.Warning(SourceWarningCode.ThumbnailLoadingFailed, "Could not load thumbnail track")
        }
        deficiencyService.emitWarning(warning)
    }
}

/**
 * File-level logger named after the parser class, used only by reportError.
 */
private val logger = LoggerFactory.getLogger(WebVttThumbnailTrackParser::class.java)
