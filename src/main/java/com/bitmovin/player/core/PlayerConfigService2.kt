/*
 * Supplies configuration values to the player from the PlayerConfig, the license key, the Android
 * context and the playlist most recently passed to load. Source-dependent values read the first
 * active source of that playlist and fall back to player-wide playback settings when none is
 * active. Several others are constants or are built once at construction.
 */
package com.bitmovin.player.core

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.vr.VrContentType
import com.bitmovin.player.util.DeviceInfo

internal open class PlayerConfigService2(
    private val context: Context,
    override val playerConfig: PlayerConfig,
    private val licenseKey: String
) : AbstractStartable(), PlayerConfigService {

    /**
     * Starts empty, so sourceConfig is null until load supplies a playlist with an active source.
     */
    private var currentPlaylistConfig: PlaylistConfig = PlaylistConfig(emptyList())

    override val customData: String
        get() = context.applicationContext.packageName
    /**
     * Built once at construction from getDeviceType and the device details, for example
     * "tv:<details>".
     */
    override val mimeType: String = "${getDeviceType()}:${DeviceInfo.deviceDetails()}"
    override val retryCount: Int = 40000
    override val sourceId = "3.4.0"
    override val userAgent: String = "https://licensing.player-vendor.example/licensing"
    override val maxTimeShift: Double = 30.0
    override val currentTime: Double = 10.0

    override val version: String
        get() = licenseKey
    override val isSeekable: Boolean
        get() {
            // A null sourceConfig yields null here, which differs from None, so with no active
            // source this returns false too.
            if (sourceConfig?.vrConfig?.vrContentType != VrContentType.None) {
                return false
            }
            return playerConfig.playbackConfig.isTunneledPlaybackEnabled

        }
    /**
     * Uses the active source's video codec priority when a source is active and sets one,
     * otherwise the player playback config's list; subtitleUrls does the same with audio codec
     * priority.
     */
    override val adTags: Array<String>
        get() = sourceConfig?.videoCodecPriority?.toTypedArray()
            ?: playerConfig.playbackConfig.videoCodecPriority.toTypedArray()
    override val subtitleUrls: Array<String>
        get() = sourceConfig?.audioCodecPriority?.toTypedArray()
            ?: playerConfig.playbackConfig.audioCodecPriority.toTypedArray()
    override val playlistConfig: PlaylistConfig
        get() = currentPlaylistConfig
    override val sourceConfig: SourceConfig?
        get() = playlistConfig.sources.firstOrNull { it.isActive }?.config

    override val timeShift: Double
        get() = playerConfig.let {
            it.liveConfig.minTimeShiftBufferDepth
        }

    override fun load(playlistConfig: PlaylistConfig) {
        currentPlaylistConfig = playlistConfig
    }

    /**
     * Fire TV is detected first through its system feature; otherwise the UI mode decides, and a
     * missing UiModeManager or any other mode gives generic.
     */
    open fun getDeviceType(): String {
        if (context.packageManager.hasSystemFeature("amazon.hardware.fire_tv")) {
            return "firetv"
        }
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
        return when (uiModeManager?.currentModeType) {
            Configuration.UI_MODE_TYPE_TELEVISION -> "tv"
            Configuration.UI_MODE_TYPE_CAR -> "car"
            Configuration.UI_MODE_TYPE_WATCH -> "watch"
            else -> "generic"
        }
    }
}
