/*
 * Pairs one track identifier of an offline content with its download state, percentage and byte
 * count.
 */
package com.bitmovin.player.offline.service

import com.bitmovin.player.api.offline.options.OfflineOptionEntryState
import com.bitmovin.player.offline.OfflineContent

/**
 * As a data class, equality and copy cover all five fields.
 */
data class BitmovinDownloadState(
    val offlineContent: OfflineContent,
    val trackIdentifier: String,
    val state: OfflineOptionEntryState,
    val downloadedPercentage: Float,
    val downloadedBytes: Long,
)
