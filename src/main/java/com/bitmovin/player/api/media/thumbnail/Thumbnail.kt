package com.bitmovin.player.api.media.thumbnail

import android.net.Uri

import com.google.gson.annotations.JsonAdapter

import com.bitmovin.player.json.ThumbnailAdapter

/**
 * Describes a seeking preview thumbnail.
 *
 * @property start The start time in seconds at which the thumbnail should be displayed while
 * active scrubbing.
 * @property end The end time in seconds at which the thumbnail should be displayed while active
 * scrubbing.
 * @property x Absolute position in pixel on x-axis of its associated sprite image.
 * @property y Absolute position in pixel on y-axis of its associated sprite image.
 * @property width Width of the thumbnail.
 * @property height Height of the thumbnail.
 * @property uri The [Uri] of the spritesheet the thumbnail is linked to.
 * @property text Placeholder for additional information.
 */
@JsonAdapter(ThumbnailAdapter::class)
data class Thumbnail(
    val start: Double,
    val end: Double,
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int,
    val uri: Uri,
    val text: String
)
