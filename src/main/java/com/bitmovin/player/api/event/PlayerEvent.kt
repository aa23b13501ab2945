package com.bitmovin.player.api.event

import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.AdBreak
import com.bitmovin.player.api.advertising.AdConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.deficiency.ErrorEvent
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.deficiency.WarningEvent
import com.bitmovin.player.api.event.data.CastPayload
import com.bitmovin.player.api.event.data.ImpressionData
import com.bitmovin.player.api.event.data.LicenseData
import com.bitmovin.player.api.event.data.SeekPosition
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.Cue
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.ui.ScalingMode
import com.bitmovin.player.json.CueEnterEventAdapter
import com.bitmovin.player.json.CueExitEventAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Contains all events that can be emitted and listened to the [Player] where you can hook on by setting your listener.
 */
sealed class PlayerEvent : Event() {
  /**
   * Called when the user clicked on an ad.
   */
  data class AdClicked(val clickThroughUrl: String?) : PlayerEvent()

  /**
   * Called when an ad break ends.
   */
  data class AdBreakFinished(val adBreak: AdBreak? = null) : PlayerEvent()

  /**
   * Called when an ad break is started.
   */
  data class AdBreakStarted(val adBreak: AdBreak? = null) : PlayerEvent()

  /**
   * Called when an error occurred loading an ad.
   *
   * @property adItem The ad that caused the error
   * @property code The error code that caused the error
   * @property message The error message
   * @property adConfig The [AdConfig] that caused the error
   */
  data class AdError(
      val adItem: AdItem?,
      val code: Int,
      val message: String?,
      val adConfig: AdConfig? = null) : PlayerEvent()

  /**
   * Called when an ad finished playing.
   */
  data class AdFinished(val ad: Ad? = null) : PlayerEvent()

  /**
   * Called when an ad linearity changed.
   */
  data class AdLinearityChanged(val isLinear: Boolean) : PlayerEvent()

  /**
   * Called when the media of the ad is loaded.
   */
  data class AdManifestLoad(val adConfig: AdConfig, val adBreak: AdBreak? = null) : PlayerEvent()

  /**
   * Called when the media of the ad is loaded.
   */
  data class AdManifestLoaded(val adConfig: AdConfig, val adBreak: AdBreak? = null, val downloadTime: Long) : PlayerEvent()

  /**
   * Called when a quartile of the ad is reached.
   */
  data class AdQuartile(val quartile: com.bitmovin.player.api.advertising.AdQuartile) : PlayerEvent()

  /**
   * Called when ads have been scheduled.
   */
  data class AdScheduled(val numberOfAds: Int) : PlayerEvent()

  /**
   * Called when an ad has been skipped due to user interaction.
   */
  data class AdSkipped(val ad: Ad? = null) : PlayerEvent()

  /**
   * Called when an ad is started.
   *
   * @property clientType The client type of the ad (e.g. vast).
   * @property clickThroughUrl The link to navigate to when the user clicks on the ad.
   * @property indexInQueue The index of the ad that is played inside the queue
   * @property duration The duration in seconds of the played ad
   * @property timeOffset The start time offset of the ad
   */
  data class AdStarted(
      val clientType: AdSourceType?,
      val clickThroughUrl: String?,
      val indexInQueue: Int,
      val duration: Double,
      val timeOffset: Double,
      val position: String?,
      val skipOffset: Double,
      val ad: Ad? = null
  ) : PlayerEvent()

  /**
   * Called when the quality of audio playback changes.
   */
  data class AudioPlaybackQualityChanged(
      @SerializedName("sourceQuality")
      val oldAudioQuality: AudioQuality?,
      @SerializedName("targetQuality")
      val newAudioQuality: AudioQuality?
  ) : PlayerEvent()

  /**
   * Called when cast becomes available. This is triggered by encountering cast devices in the network.
   */
  class CastAvailable : PlayerEvent()

  /**
   * Called when the active cast session is paused.
   */
  class CastPaused : PlayerEvent()

  /**
   * Called when playback of cast playback has finished.
   */
  class CastPlaybackFinished : PlayerEvent()

  /**
   * Called when the active cast session is playing.
   */
  class CastPlaying : PlayerEvent()

  /**
   * Called when a cast session is started. This happens when the user selects a cast device.
   */
  data class CastStarted(val deviceName: String?) : PlayerEvent()

  /**
   * Called when a cast session is initiating. This happens after giving permission to the app to connect to the device,
   * but before an actual connection is established to the device.
   */
  class CastStart : PlayerEvent()

  /**
   * Called when a cast session is stopped.
   */
  class CastStopped : PlayerEvent()

  /**
   * Called when the active cast session updates the time.
   */
  class CastTimeUpdated : PlayerEvent()

  /**
   * Called when the local cast session is ending, but a session with a remote receiver still lingers.
   */
  data class CastWaitingForDevice(val castPayload: CastPayload) : PlayerEvent()

  /**
   * Called when a text cue enters. This can either be a webVTT or TTML cue.
   */
  @JsonAdapter(CueEnterEventAdapter::class)
  data class CueEnter(val cue: Cue) : PlayerEvent() {
    /**
     * The html of the text cue.
     */
    val html get() = cue.html

    /**
     * The image of the cue in case it does not contain text data.
     */
    val image get() = cue.image

    /**
     * The start time of the text cue in seconds.
     */
    val start get() = cue.start

    /**
     * The end time of the text cue in seconds.
     */
    val end get() = cue.end

    /**
     * The text of the cue.
     */
    val text get() = cue.text

  }

  /**
   * Called when a text cue exits. This can either be a webVTT or TTML cue.
   */
  @JsonAdapter(CueExitEventAdapter::class)
  data class CueExit(var cue: Cue) : PlayerEvent() {
    /**
     * The html of the text cue.
     */
    val html get() = cue.html

    /**
     * The image of the cue in case it does not contain text data.
     */
    val image get() = cue.image

    /**
     * The start time of the text cue in seconds.
     */
    val start get() = cue.start

    /**
     * The end time of the text cue in seconds.
     */
    val end get() = cue.end

    /**
     * The text of the cue.
     */
    val text get() = cue.text
  }

  /**
   * Called when the [Player] is destroyed.
   */
  class Destroy : PlayerEvent()

  /**
   * Called when dropped video frames are reported.
   *
   * @property droppedFrames The number of video frames dropped by the renderer during the elapsed time
   * @property elapsedTime The elapsed time for which the video frames have been dropped in seconds
   */
  data class DroppedVideoFrames(val droppedFrames: Int, val elapsedTime: Double) : PlayerEvent()

  /**
   * Called when the DVR window has been exceeded. This can happen when you specify a DVR window for your live stream
   * and this window is exceeded.
   */
  class DvrWindowExceeded : PlayerEvent()

  /**
   * The fatal errors that may be produced by the [Player].
   */
  data class Error(override val code: PlayerErrorCode, override val message: String, override val data: Any? = null) : PlayerEvent(), ErrorEvent

  /**
   * The non-fatal warnings that may be produced by the [Player].
   */
  data class Warning(override val code: PlayerWarningCode, override val message: String) : PlayerEvent(), WarningEvent

  /**
   * Called when the [Player] enabled the fullscreen functionality.
   */
  class FullscreenEnabled : PlayerEvent()

  /**
   * Called when the [Player] disabled the fullscreen functionality.
   */
  class FullscreenDisabled : PlayerEvent()

  /**
   * Called when the [Player] has activated fullscreen mode.
   */
  class FullscreenEnter : PlayerEvent()

  /**
   * Called when the [Player] has exited the fullscreen mode.
   */
  class FullscreenExit : PlayerEvent()

  /**
   * Called when impression data is available.
   *
   * The data can be sent to the reporting system of your choice
   */
  data class Impression(val data: ImpressionData) : PlayerEvent()

  /**
   * Called once the license data has been validated
   */
  data class LicenseValidated(val data: LicenseData) : PlayerEvent()

  /**
   * Called when metadata is found in a playing media file.
   */
  data class Metadata(val metadata: com.bitmovin.player.api.metadata.Metadata, val type: String) : PlayerEvent()

  /**
   * Called when the [Player] is muted.
   */
  class Muted : PlayerEvent()

  /**
   * Called when picture-in-picture availability of the running [Player] changes.
   */
  data class PictureInPictureAvailabilityChanged(val isPictureInPictureAvailable: Boolean) : PlayerEvent()

  /**
   *Called when picture-in-picture starts.
   */
  class PictureInPictureEnter : PlayerEvent()

  /**
   *Called when picture-in-picture ends.
   */
  class PictureInPictureExit : PlayerEvent()

  /**
   * Called when the playback of the current [Source] has finished.
   */
  class PlaybackFinished : PlayerEvent()

  /**
   * Called when player becomes active.
   */
  class Active : PlayerEvent()

  /**
   * Called when player becomes inactive.
   */
  class Inactive : PlayerEvent()

  /**
   * Called once the [Player] has started playing.
   *
   * @property time The time in seconds at which playback has started
   */
  data class Play(val time: Double) : PlayerEvent()

  /**
   * Called once the [Player] has continued playing. This is called after a state where the playback was paused.
   */
  data class Playing(val time: Double) : PlayerEvent()

  /**
   * Called once the [Player] has paused playing. This is called after a state where the playback was playing.
   *
   * @property time The time in seconds at which playback has been paused
   */
  data class Paused(val time: Double) : PlayerEvent()

  /**
   * Called when the [Source] has been changed during playback.
   *
   * @property from the source as it was before the item has transitioned
   * @property to the new source that is playing
   */
  data class PlaylistTransition(val from: Source, val to: Source) : PlayerEvent()

  /**
   * Called after a period of no playback when immediate playback is now possible to initiate.
   */
  class Ready : PlayerEvent()

  /**
   * Called when the first frame is rendered.
   */
  class RenderFirstFrame : PlayerEvent()

  /**
   * Called when a seek has been issued to change the playback position.
   *
   * @property from The initial seek position
   * @property to The target seek position
   */
  data class Seek(val from: SeekPosition, val to: SeekPosition) : PlayerEvent()

  /**
   * Called when a seek has finished and the player's playhead moved to the requested position
   */
  class Seeked : PlayerEvent()

  /**
   * Called when playback has ended a stall due to insufficient media data, indicating that sufficient data has been
   * reloaded, either from a user initiated seek, or from preloading the stream to begin with.
   */
  class StallEnded : PlayerEvent()

  /**
   * Called when playback has stalled due to insufficient media data, indicating that loading has begun.
   */
  class StallStarted: PlayerEvent()

  /**
   * Called when the current playback time has changed.
   *
   * @property time the playback position in seconds
   */
  data class TimeChanged(val time: Double) : PlayerEvent()

  /**
   * Called when a timeshift started.
   *
   * @property position The timeshift end time in seconds.
   * @property target The timeshift target time in seconds.
   */
  data class TimeShift(val position: Double, val target: Double) : PlayerEvent()

  /**
   * Called after the player's timeshift has finished and the player's playhead moved to the requested position
   */
  class TimeShifted : PlayerEvent()

  /**
   * Called when the [Player] is unmuted.
   */
  class Unmuted : PlayerEvent()

  /**
   * Called when the video playback quality changes.
   */
  data class VideoPlaybackQualityChanged(
      @SerializedName("sourceQuality")
      val oldVideoQuality: VideoQuality?,
      @SerializedName("targetQuality")
      val newVideoQuality: VideoQuality?
  ) : PlayerEvent()

  /**
   * Called when the width/height of the currently played video is first determined,
   * or when it changes.
   */
  data class VideoSizeChanged(val width: Int, val height: Int, val aspectRatio: Float) : PlayerEvent()

  /**
   * Called when stereo mode is changed.
   */
  data class VrStereoChanged(
      @SerializedName("stereo")
      val isStereo: Boolean
  ) : PlayerEvent()

  /**
   * Called when the viewing direction in a VR source has changed.
   */
  class VrViewingDirectionChanged : PlayerEvent()

  /**
   * Called when the viewing direction in a VR source changes.
   */
  class VrViewingDirectionChange : PlayerEvent()

  /**
   * Called when the scaling mode changes.
   */
  data class ScalingModeChanged(val from: ScalingMode, val to: ScalingMode) : PlayerEvent()
}
