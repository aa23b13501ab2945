/*
 * Pairs a DRM license duration with its playback duration, as immutable values.
 */
package com.bitmovin.player.api.offline

/**
 * Because it is a data class, equality and hash use both durations.
 */
data class DrmLicenseInformation(
    val licenseDuration: Long,
    val playbackDuration: Long
)
