package com.bitmovin.player.media.thumbnail.webvtt

import com.bitmovin.player.api.media.thumbnail.Thumbnail

/**
 * Turns the bytes of a WebVTT thumbnail track into its thumbnails.
 */
interface WebVttThumbnailParser {
    /**
     * Parses [data], a WebVTT file whose cues name the thumbnail images, relative image urls being
     * resolved against [trackUri]. Throws an [java.io.IOException] for data that cannot be
     * parsed; its cause is a [com.google.android.exoplayer2.text.SubtitleDecoderException] when
     * the data is not valid WebVTT.
     */
    fun parse(data: ByteArray, trackUri: String): List<Thumbnail>
}
