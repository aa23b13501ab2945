/*
 * Read-only view of the player's setup for other components; its only method besides start and
 * stop is load, which takes the playlist, and as a PlayerComponent it is started and stopped with
 * the player.
 */
package com.bitmovin.player.core

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.source.SourceConfig

/**
 * The player's configuration, the loaded playlist and the values the licensing calls send.
 */
interface PlayerConfigService : PlayerComponent {
    val playerConfig: PlayerConfig
    val customData: String
    val mimeType: String
    val retryCount: Int
    val sourceId: String
    val userAgent: String
    val maxTimeShift: Double
    val currentTime: Double
    val version: String
    val isSeekable: Boolean
    val adTags: Array<String>
    val subtitleUrls: Array<String>
    val playlistConfig: PlaylistConfig
    /**
     * Nullable, unlike playlistConfig, so callers must handle its absence.
     */
    val sourceConfig: SourceConfig?
    val timeShift: Double

    fun load(playlistConfig: PlaylistConfig)
}
