package com.bitmovin.player.media.thumbnail.webvtt

import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.google.android.exoplayer2.text.SubtitleDecoderException
import com.google.android.exoplayer2.text.webvtt.WebvttDecoder
import com.google.android.exoplayer2.text.webvtt.WebvttSubtitle
import java.io.IOException

/**
 * [WebVttThumbnailParser] on top of ExoPlayer's [WebvttDecoder]: every cue becomes one thumbnail
 * (see [createThumbnail]), in order of the cue start times. Cues without an image are skipped.
 */
class DefaultWebVttThumbnailParser(
    private val decoder: WebvttDecoder,
) : WebVttThumbnailParser {

    override fun parse(data: ByteArray, trackUri: String): List<Thumbnail> {
        val subtitle = try {
            synchronized(decoder) { decoder.decode(data, data.size, true) }
        } catch (e: SubtitleDecoderException) {
            throw IOException("Could not decode WebVTT thumbnail track", e)
        }
        val cueInfos = (subtitle as? WebvttSubtitle)?.cueInfos ?: return emptyList()
        return cueInfos
            .sortedBy { it.startTimeUs }
            .mapNotNull { createThumbnail(it, trackUri) }
    }
}
