/*
 * Parses #EXT-X-IMAGE-STREAM-INF tags into ImageStreamInfo values, with small string helpers that
 * split tag values, attribute lists, quoted lists and WxH resolutions. parseImageStreamInfo checks
 * the tag prefix and builds the attribute map. It requires URI, BANDWIDTH, CODECS and RESOLUTION.
 * Any IllegalStateException raised by its checks becomes a ThumbnailParsingFailed warning result.
 */
package com.bitmovin.player.thumbnail.imp

import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.util.Resolution

/**
 * Surrounding quotes are stripped from a found value. The supplied exception is thrown only when
 * the key is absent.
 */
private fun getRequiredAttribute(attributes: Map<String, String>, key: String, exception: Exception) =
    attributes[key]?.removeSurrounding("\"") ?: throw exception

private fun parseQuotedList(line: String): List<String> {
    // Without an '=', indexOf gives -1, so the whole line is used. For example, "avc1,jpeg" yields
    // [avc1, jpeg].
    val startIndex = line.indexOf("=") + 1
    val endIndex = line.lastIndex + 1

    val quotedContent = line.substring(startIndex, endIndex)

    return quotedContent
        .removeSurrounding("\"")
        .trim()
        .split(",")
}

fun String.splitDimensions() = split("x")

/**
 * Keeps the text after the last colon, so "#EXT-X-IMAGE-STREAM-INF:BANDWIDTH=1000" gives
 * "BANDWIDTH=1000".
 */
fun String.getTagValue() = split(":").last().trim()

fun parseImageStreamInfo(imageMediaPlaylistTag: String): ImpTagResult {
    if (!imageMediaPlaylistTag.startsWith("#EXT-X-IMAGE-STREAM-INF")) {
        return ImpTagResult.ImpTagWarningResult(
            SourceEvent.Warning(
                SourceWarningCode.UnsupportedCodecOrFormat,
                "Not an image stream info tag."
            )
        )
    }

    val tagValue = imageMediaPlaylistTag.getTagValue()
    val attributes = tagValue.parseAttributes()

    return try {
        val uri = getRequiredAttribute(
            attributes = attributes,
            key = "URI",
            exception = MissingAttributeException("URI")
        )

        val bandwidthStr = getRequiredAttribute(
            attributes = attributes,
            key = "BANDWIDTH",
            exception = MissingAttributeException("BANDWIDTH")
        )
        // error throws IllegalStateException, which the catch below turns into a warning result.
        val bandwidth = bandwidthStr.toIntOrNull() ?: error("Image media playlist tag has an invalid BANDWIDTH $bandwidthStr")

        val codecsStr = getRequiredAttribute(
            attributes = attributes,
            key = "CODECS",
            exception = MissingAttributeException("CODECS")
        )

        val codecs = parseQuotedList(codecsStr)

        val resolutionStr = getRequiredAttribute(
            attributes = attributes,
            key = "RESOLUTION",
            exception = MissingAttributeException("RESOLUTION")
        )

        // The pattern needs at least two numbers joined by x, and parseResolution relies on this
        // to have a pair to return.
        check(resolutionStr.matches(Regex("(\\d+x)+\\d+"))) { "Image media playlist tag has an invalid RESOLUTION $resolutionStr" }
        val resolution = resolutionStr.parseResolution()

        // Collect optional fields
        val name = attributes["NAME"]
        // Optional values have already been unquoted by parseAttributes and stay null when absent.
        val language = attributes["LANGUAGE"]

        val imageStreamInfo = ImageStreamInfo(
            uri = uri,
            bandwidth = bandwidth,
            codecs = codecs,
            resolution = resolution,
            name = name,
            language = language
        )

        ImpTagResult.ImpTagTrackResult(imageStreamInfo = imageStreamInfo)
    } catch (e: IllegalStateException) {
        ImpTagResult.ImpTagWarningResult(
            SourceEvent.Warning(
                SourceWarningCode.ThumbnailParsingFailed,
                e.message ?: "Image media track master playlist tag parsing exception",
            )
        )
    }
}

/**
 * Commas and equals signs are both treated as separators, so the pieces alternate between name and
 * value. For example, BANDWIDTH=1000,URI="a" becomes [BANDWIDTH, 1000, URI, a] and then
 * {BANDWIDTH=1000, URI=a}. A repeated name keeps its last value.
 */
fun String.parseAttributes(): Map<String, String> {
    return split(",", "=")
        .map { it.trim().removeSurrounding("\"") }
        .chunked(2) { (attribute, value) -> attribute to value }
        .toMap()
}

/**
 * Pairs neighbouring numbers and keeps the last pair, so "320x180" gives Resolution(320, 180) and
 * "1x2x3" gives Resolution(2, 3). Input with no x produces no pair, so last() throws.
 */
fun String.parseResolution(): Resolution =
    splitDimensions()
        .map { it.toInt() }
        .zipWithNext()
        .map { (width, height) ->
            Resolution(width, height)
        }.last()
