package com.bitmovin.player.thumbnail.imp

import com.bitmovin.player.api.event.SourceEvent

/**
 * Outcome of parsing one `#EXT-X-IMAGE-STREAM-INF` tag: the image stream, or the warning to report
 * for a tag that could not be used.
 */
sealed class ImpTagResult {
    data class ImpTagTrackResult(val imageStreamInfo: ImageStreamInfo) : ImpTagResult()

    data class ImpTagWarningResult(val warning: SourceEvent.Warning) : ImpTagResult()
}

/**
 * Thrown when a required attribute of an image stream tag is missing. It is an
 * [IllegalStateException], so the tag parser turns it into an [ImpTagResult.ImpTagWarningResult]
 * carrying this message.
 */
class MissingAttributeException(val attribute: String) :
    IllegalStateException("Image media playlist tag is missing the required attribute $attribute")
