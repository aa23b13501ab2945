package com.bitmovin.player.exoplayer

import android.view.Surface
import android.view.SurfaceHolder
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.text.TextOutput
import com.google.android.exoplayer2.trackselection.TrackSelectionArray

/**
 * The SDK's wrapper around ExoPlayer's SimpleExoPlayer. Listeners passed as null are ignored.
 */
interface ExoPlayerWrapper {
    var playbackParameters: PlaybackParameters

    var playWhenReady: Boolean

    val videoFormat: Format?

    val audioFormat: Format?

    val isPlaying: Boolean

    /**
     * Whether the current window is live.
     */
    val isLiveStream: Boolean

    /**
     * The manifest of the current window, or null if there is none.
     */
    val manifest: Any?

    val currentMediaItem: MediaItem?

    val currentPosition: Long

    /**
     * The current position in microseconds.
     */
    val currentPositionUs: Long
        get() = C.msToUs(currentPosition)

    val currentTrackGroups: TrackGroupArray?

    val duration: Long

    val currentTimeline: Timeline

    val currentWindowIndex: Int

    val bufferedPercentage: Int

    val playbackState: Int

    val currentTrackSelections: TrackSelectionArray

    val bufferedPosition: Long

    val rendererCount: Int

    fun getRendererType(trackType: Int): Int

    fun prepare()

    /**
     * Sets the volume, from 0 (silent) to 1 (full).
     */
    fun setVolume(volume: Float)

    fun seekToWindow(windowIndex: Int, positionMs: Long)

    fun seekTo(positionMs: Long)

    fun setSurface(surface: Surface?)

    fun setSurfaceHolder(surfaceHolder: SurfaceHolder?)

    /**
     * Sets the player's seek parameters.
     */
    fun setTrackSelectionParameters(value: SeekParameters)

    /**
     * Replaces the media sources and prepares the player.
     */
    fun setMediaSources(mediaSourceList: List<MediaSource>, reset: Boolean)

    fun addMediaSourceEventListener(listener: MediaSourceEventListener?)

    fun removeMediaSourceEventListener(listener: MediaSourceEventListener?)

    fun addPlayerListener(listener: Player.EventListener?)

    fun removePlayerListener(listener: Player.EventListener?)

    /**
     * Same as [addPlayerListener].
     */
    fun addListener(listener: Player.EventListener?) = addPlayerListener(listener)

    /**
     * Same as [removePlayerListener].
     */
    fun removeListener(listener: Player.EventListener?) = removePlayerListener(listener)

    /**
     * Adds a text output.
     */
    fun addAudioListener(listener: TextOutput?)

    fun removeAudioListener(listener: TextOutput?)

    fun addAnalyticsListener(listener: AnalyticsListener?)

    fun removeAnalyticsListener(listener: AnalyticsListener?)

    fun addMetadataOutput(output: MetadataOutput?)

    fun removeMetadataOutput(output: MetadataOutput?)

    /**
     * Adds a block run whenever a video frame is rendered.
     */
    fun addRenderFrameCallback(onRenderFrameBlock: () -> Unit)

    fun removeRenderFrameCallback(onRenderFrameBlock: () -> Unit)

    /**
     * Same as [currentTimeline].
     */
    val timeline: Timeline
        get() = currentTimeline

    /**
     * Same as [setTrackSelectionParameters]: sets the player's seek parameters.
     */
    fun setSeekParameters(value: SeekParameters) = setTrackSelectionParameters(value)

    /**
     * Same as [setSurface].
     */
    fun setVideoSurface(surface: Surface?) = setSurface(surface)

    /**
     * Same as [setSurfaceHolder].
     */
    fun setVideoSurfaceHolder(surfaceHolder: SurfaceHolder?) = setSurfaceHolder(surfaceHolder)

    /**
     * Same as [addAudioListener].
     */
    fun addTextOutput(listener: TextOutput?) = addAudioListener(listener)

    /**
     * Same as [removeAudioListener].
     */
    fun removeTextOutput(listener: TextOutput?) = removeAudioListener(listener)

    /**
     * Same as [addRenderFrameCallback].
     */
    fun addFrameRenderedListener(onFrameRendered: () -> Unit) = addRenderFrameCallback(onFrameRendered)

    /**
     * Same as [removeRenderFrameCallback].
     */
    fun removeFrameRenderedListener(onFrameRendered: () -> Unit) = removeRenderFrameCallback(onFrameRendered)

    fun stop()

    fun release()
}
