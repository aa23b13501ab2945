package com.bitmovin.player.api.offline

import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.json.SourceConfigAdapter
import com.google.gson.annotations.JsonAdapter
import java.io.File

/**
 * This class contains the configuration for an offline source.
 *
 * @param url url of the source.
 * @param type sourceType of the source.
 * @param drmId identifier for the DRM protection required by the source's content.
 * @param cacheDirectory the path where the asset will be stored.
 * @param trackStateFile path to the state track file.
 * @param isRestrictToOffline restricts playback to perform an offline playback.
 *
 * @property drmId identifier for the DRM protection required by the source's content.
 * @property cacheDirectory the path where the asset will be stored.
 * @property trackStateFile path to the state track file.
 * @property isRestrictToOffline restricts playback to perform an offline playback.
 */
@JsonAdapter(SourceConfigAdapter::class)
open class OfflineSourceConfig(
    url: String,
    type: SourceType,
    var drmId: ByteArray?,
    var cacheDirectory: File,
    var trackStateFile: File?,
    var isRestrictToOffline: Boolean
): SourceConfig(url, type) {
    companion object {
        /**
         * Builds an offline config from an online one. The DRM id and track state file start as
         * null, and offline-only playback starts off.
         */
        internal fun fromSourceConfig(sourceConfig: SourceConfig, cacheDirectory: File): OfflineSourceConfig {
            val offlineSourceConfig = OfflineSourceConfig(
                url = sourceConfig.url,
                type = sourceConfig.type,
                drmId = null,
                cacheDirectory = cacheDirectory,
                trackStateFile = null,
                isRestrictToOffline = false
            )

            // Every SourceConfig property not copied below keeps its default value in the result.
            offlineSourceConfig.title = sourceConfig.title
            offlineSourceConfig.description = sourceConfig.description
            // A null poster source is skipped, so the copy keeps its default poster.
            sourceConfig.posterSource?.let { offlineSourceConfig.setPosterImage(it) }
            offlineSourceConfig.isPosterPersistent = sourceConfig.isPosterPersistent
            // Subtitle tracks are added one by one through addSubtitleTrack, in source order.
            sourceConfig.subtitleTracks.forEach { offlineSourceConfig.addSubtitleTrack(it) }
            offlineSourceConfig.drmConfig = sourceConfig.drmConfig
            offlineSourceConfig.thumbnailTrack = sourceConfig.thumbnailTrack
            offlineSourceConfig.labelingConfig = sourceConfig.labelingConfig
            offlineSourceConfig.vrConfig = sourceConfig.vrConfig
            offlineSourceConfig.videoCodecPriority = sourceConfig.videoCodecPriority
            offlineSourceConfig.audioCodecPriority = sourceConfig.audioCodecPriority

            return offlineSourceConfig
        }
    }
}
