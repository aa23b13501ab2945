package com.bitmovin.player.api

import android.content.Context
import android.view.Surface
import android.view.SurfaceHolder
import android.view.ViewGroup
import com.bitmovin.player.PlayerFactory
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.buffer.BufferApi
import com.bitmovin.player.api.casting.RemoteControlApi
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventEmitter
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.playlist.PlaylistApi
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.vr.VrApi

/**
 * A Player is also an EventEmitter of Event and a RemoteControlApi, so event subscription and
 * remote control go through the same object.
 */
interface Player : EventEmitter<Event>, RemoteControlApi {

    val config: PlayerConfig
    /**
     * Nullable, so callers must handle null.
     */
    val source: Source?
    val playbackVideoData: VideoQuality?
    val playbackAudioData: AudioQuality?
    val currentVideoFrameRate: Float
    val droppedVideoFrames: Int
    val currentTime: Double
    val maxTimeShift: Double
    val timeShift: Double
    val duration: Double

    val isAd: Boolean
    val isLive: Boolean
    val isPaused: Boolean
    val isPlaying: Boolean

    /**
     * Buffer, playlist, VR and low-latency controls are reached through these sub-APIs rather than
     * through methods on Player itself.
     */
    val buffer: BufferApi
    val playlist: PlaylistApi
    val vr: VrApi
    val lowLatency: LowLatencyApi

    var playbackSpeed: Float
    var volume: Int

    fun getThumbnail(time: Double): Thumbnail?

    /**
     * Destroy player resources.
     */
    fun destroy()

    /**
     * Preload player resources.
     */
    fun preload()

    /**
     * This overload takes an already built Source rather than a SourceConfig or PlaylistConfig.
     */
    fun load(source: Source)

    /**
     * Loads a source.
     */
    fun load(sourceConfig: SourceConfig)

    /**
     * Loads a playlist.
     */
    fun load(playlistConfig: PlaylistConfig)

    /**
     * Unloads sources.
     */
    fun unload()

    /**
     * Play the playback.
     */
    fun play()

    /**
     * Pause the playback.
     */
    fun pause()

    /**
     * Check Muted state
     *
     * @return true, if playback is currently muted
     */
    val isMuted: Boolean

    /**
     * Mute the playback.
     */
    fun mute()

    /**
     * Unmute the playback and restore the audio state.
     */
    fun unmute()

    /**
     * Seek to absolute time.
     *
     * @param time the time to seek to
     */
    fun seek(time: Double)

    /**
     * Timeshift in a live stream by an offset.
     *
     * @param offset the offset to timeshift by
     */
    fun timeShift(offset: Double)

    /**
     * Whether the player is currently in buffering state.
     */
    fun isStalled(): Boolean

    /**
     * Schedules an ad.
     *
     * @param adItem the ad to play
     */
    fun scheduleAd(adItem: AdItem)

    /**
     * Skips current ad.
     */
    fun skipAd()

    /**
     * get available subtitles.
     *
     * @return List of SubtitleTrack
     */
    fun getAvailableSubtitles(): List<SubtitleTrack>

    /**
     * get available video qualities.
     *
     * @return [List] of video qualities
     */
    fun getAvailableVideoQualities(): List<VideoQuality>

    /**
     * Get the currently active video quality.
     */
    fun getVideoQuality(): VideoQuality?

    /**
     * Set the currently active video quality.
     */
    fun setVideoQuality(id: String?)

    /**
     * Get a list of all the available audio tracks.
     */
    fun getAvailableAudio(): List<AudioTrack>

    /**
     * Get all available audio qualities.
     */
    fun getAvailableAudioQualities(): List<AudioQuality>

    /**
     * Get the currently active audio quality.
     */
    fun getAudioQuality(): AudioQuality?

    /**
     * Set the currently active audio quality.
     */
    fun setAudioQuality(id: String?)

    /**
     * Get the currently active audio track.
     */
    fun getAudio(): AudioTrack?

    /**
     * Set the currently active audio track.
     */
    fun setAudio(id: String?)

    /**
     * Returns currently active subtitle track.
     */
    fun getSubtitle(): SubtitleTrack?

    /**
     * Sets the active subtitle track.
     */
    fun setSubtitle(id: String?)

    /**
     * Removes subtitles with given id.
     */
    fun removeSubtitle(id: String?)

    /**
     * Sets the view group in which ads are rendered.
     */
    fun setAdViewGroup(viewGroup: ViewGroup?)

    /**
     * Should be called when the activity is stopped.
     */
    fun onStop()

    /**
     * Should be called when the activity is started.
     */
    fun onStart()

    /**
     * Should be called when the activity is paused.
     */
    fun onPause()

    /**
     * Should be called when the activity is resumed.
     */
    fun onResume()

    /**
     * Set the surface to render the player to.
     */
    fun setSurface(surface: Surface?)

    /**
     * Set the [SurfaceHolder] to render the player to.
     */
    fun setSurface(surfaceHolder: SurfaceHolder?)

    /**
     * Sets the maximum video bitrate the player may select.
     */
    fun setMaxSelectableVideoBitrate(maxSelectableBitrate: Int)

    /**
     * The Java listener methods forward to the Kotlin ones, as [EventEmitter.DefaultImpls] does;
     * Java implementations reach these bodies through Player.DefaultImpls.
     */
    override fun <E : Event> on(eventClass: Class<E>, eventListener: EventListener<E>) =
        EventEmitter.DefaultImpls.on(this, eventClass, eventListener)

    override fun <E : Event> next(eventClass: Class<E>, eventListener: EventListener<E>) =
        EventEmitter.DefaultImpls.next(this, eventClass, eventListener)

    override fun <E : Event> off(eventClass: Class<E>, eventListener: EventListener<E>) =
        EventEmitter.DefaultImpls.off(this, eventClass, eventListener)

    override fun <E : Event> off(eventListener: EventListener<E>) =
        EventEmitter.DefaultImpls.off(this, eventListener)

    companion object {
        // @JvmOverloads gives Java callers both create(context) and create(context, playerConfig),
        // while Kotlin callers use the default argument.
        @JvmOverloads
        fun create(context: Context, playerConfig: PlayerConfig = PlayerConfig()): Player {
            // Construction goes through PlayerFactory, so this interface names no concrete player
            // class; an omitted config becomes a default PlayerConfig().
            return PlayerFactory.createPlayer(context, playerConfig)
        }
    }
}
