/*
 * Exposes a media player to JavaScript in an Android WebView player UI, using methods marked with
 * @JavascriptInterface that mostly forward straight to the player, the cast controls or the UI
 * controls, turning structured results into JSON strings. Current time and both forward buffer
 * levels are not read from the player on each call; a coroutine polls them every 100 ms into
 * volatile fields, and the JavaScript getters return those copies. Player events start and stop
 * that polling and refresh the cached duration and live flag. Play, pause, seek and time shift run
 * in coroutines on the same scope, and dispose unregisters the listeners and cancels that scope.
 */
package com.bitmovin.player.ui

import android.net.Uri
import android.webkit.JavascriptInterface
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.buffer.BufferType
import com.bitmovin.player.api.casting.RemoteControlApi
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.MediaType
import com.bitmovin.player.api.source.LoadingState
import com.bitmovin.player.api.ui.UserInterfaceApi
import com.bitmovin.player.api.vr.orientation.Vector3
import com.bitmovin.player.api.vr.orientation.ViewingDirection
import com.bitmovin.player.core.DisposableComponent
import com.bitmovin.player.json.GsonProvider
import com.bitmovin.player.util.CoroutineScopeProvider
import com.bitmovin.player.util.media.MediaUtils
import com.bitmovin.player.util.media.ThumbnailUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class PlayerUiJavaScriptInterface(
    private val player: Player,
    private val userInterface: UserInterfaceApi,
    private val playerUiListener: UiEventListener,
    private val cast: RemoteControlApi,
    scopeProvider: CoroutineScopeProvider,
) : DisposableComponent, UiEventListener {
    /**
     * Holds the single running poll loop; null whenever polling is stopped.
     */
    private var cachingJob: Job? = null
    /**
     * Owns the polling coroutine and the coroutines for playback commands, so cancelling it in
     * dispose ends both.
     */
    private val scope: CoroutineScope = scopeProvider.createScope()
    /**
     * The cached values are written by the polling coroutine or event listeners and read on the
     * thread WebView uses for bridge calls; volatile makes each write visible there and makes
     * 64-bit double reads atomic.
     */
    @Volatile
    private var currentTime: Double = 0.0
    @Volatile
    private var audioBufferLength: Double = 0.0
    @Volatile
    private var videoBufferLength: Double = 0.0
    /**
     * Seeded from the player at construction, then refreshed only by the inactive and metadata
     * listeners.
     */
    @Volatile
    private var duration: Double = player.duration
    @Volatile
    private var live: Boolean = player.isLive

    private val activeListener: (Event) -> Unit = { startCaching() }
    /**
     * Besides stopping the poll, this re-reads duration and live so the getters match the player
     * once it goes inactive.
     */
    private val inactiveListener: (Event) -> Unit = {
        stopCaching()
        duration = player.duration
        live = player.isLive
    }
    /**
     * One lambda is shared by four events, so a single off call in dispose names it.
     */
    private val metadataListener: (Event) -> Unit = {
        duration = player.duration
        live = player.isLive
    }

    init {
        // Starts polling at once when a source is already set, rather than waiting for the next
        // Active event.
        if (player.source != null) startCaching()
        player.on(PlayerEvent.Active::class, activeListener)
        player.on(PlayerEvent.Inactive::class, inactiveListener)
        player.on(SourceEvent.Loaded::class, metadataListener)
        player.on(PlayerEvent.Ready::class, metadataListener)
        player.on(PlayerEvent.PlaylistTransition::class, metadataListener)
        player.on(SourceEvent.DurationChanged::class, metadataListener)
    }

    // Polls the current time and buffer levels every 100 ms while the scope is active
    private fun startCaching() {
        // Cancels any earlier loop first, so a repeated Active event or the start from init never
        // leaves two loops writing the same fields.
        cachingJob?.cancel()
        cachingJob = scope.launch {
            // isActive turns false once the job or the scope is cancelled, and delay also stops
            // the loop on cancellation.
            while (isActive) {
                currentTime = player.currentTime
                audioBufferLength = player.buffer.getLevel(
                    BufferType.ForwardDuration,
                    MediaType.Audio,
                ).level
                videoBufferLength = player.buffer.getLevel(
                    BufferType.ForwardDuration,
                    MediaType.Video,
                ).level
                delay(100)
            }
        }
    }

    /**
     * Zeroing the cached values means the JavaScript getters report 0.0 for time and buffers while
     * the player is inactive.
     */
    private fun stopCaching() {
        cachingJob?.cancel()
        cachingJob = null
        currentTime = 0.0
        audioBufferLength = 0.0
        videoBufferLength = 0.0
    }

    @JavascriptInterface
    fun castStop() = cast.castStop()

    @JavascriptInterface
    fun castVideo() = cast.castVideo()

    @JavascriptInterface
    fun disableGyroscope() {
        player.vr.isGyroscopeEnabled = false
    }

    /**
     * Listeners are removed before polling stops, so a late Active event cannot start a new loop;
     * cancelling the scope then also drops any pending play, pause, seek or time shift coroutine.
     */
    override fun dispose() {
        player.off(activeListener)
        player.off(inactiveListener)
        player.off(metadataListener)
        stopCaching()
        scope.cancel()
    }

    @JavascriptInterface
    fun enableGyroscope() {
        player.vr.isGyroscopeEnabled = true
    }

    @JavascriptInterface
    fun enterFullscreen() = userInterface.enterFullscreen()

    @JavascriptInterface
    fun enterPictureInPicture() = userInterface.enterPictureInPicture()

    @JavascriptInterface
    fun exitFullscreen() = userInterface.exitFullscreen()

    @JavascriptInterface
    fun exitPictureInPicture() = userInterface.exitPictureInPicture()

    /**
     * Structured results are returned as JSON strings because the WebView bridge passes only
     * primitives and strings to JavaScript.
     */
    @JavascriptInterface
    fun getAudio() = JsonSerializer.toJson(player.getAudio())

    /**
     * Returns the last polled value, up to about 100 ms old, or 0.0 when polling is stopped.
     */
    @JavascriptInterface
    fun getAudioBufferLength() = audioBufferLength

    @JavascriptInterface
    fun getAudioQuality() = JsonSerializer.toJson(player.getAudioQuality())

    @JavascriptInterface
    fun getAvailableAudio() = JsonSerializer.toJson(player.getAvailableAudio())

    @JavascriptInterface
    fun getAvailableAudioQualities() = JsonSerializer.toJson(player.getAvailableAudioQualities())

    @JavascriptInterface
    fun getAvailableSubtitles() = JsonSerializer.toJson(player.getAvailableSubtitles())

    @JavascriptInterface
    fun getAvailableVideoQualities() = JsonSerializer.toJson(player.getAvailableVideoQualities())

    @JavascriptInterface
    fun getConfig() = JsonSerializer.toJson(player.config)

    /**
     * Like the buffer getters, this reads the cached copy rather than the player.
     */
    @JavascriptInterface
    fun getCurrentTime() = currentTime

    @JavascriptInterface
    fun getDroppedVideoFrames() = player.droppedVideoFrames

    /**
     * Changes only on Loaded, Ready, PlaylistTransition, DurationChanged or Inactive events, not
     * on every poll.
     */
    @JavascriptInterface
    fun getDuration() = duration

    @JavascriptInterface
    fun getMaxTimeShift() = player.maxTimeShift

    @JavascriptInterface
    fun getPlaybackAudioData() = JsonSerializer.toJson(player.playbackAudioData)

    @JavascriptInterface
    fun getPlaybackSpeed() = player.playbackSpeed

    @JavascriptInterface
    fun getPlaybackVideoData() = JsonSerializer.toJson(player.playbackVideoData)

    /**
     * Yields null unless the source has finished loading; for example, a source still in a loading
     * state gives null rather than its config.
     */
    @JavascriptInterface
    fun getSource() = player.source
        ?.takeIf { it.loadingState == LoadingState.Loaded }
        ?.config
        ?.let { JsonSerializer.toJson(it) }

    @JavascriptInterface
    fun getStereo() = player.vr.isStereo

    @JavascriptInterface
    fun getSubtitle() = JsonSerializer.toJson(player.getSubtitle())

    /**
     * Looks up the thumbnail for the given playback time.
     */
    @JavascriptInterface
    fun getThumbnail(time: Double): String {
        var thumbnail = player.getThumbnail(time)
        // Only thumbnails whose URI scheme is file, in any letter case, are rewritten; other
        // schemes pass through unchanged.
        if (thumbnail != null && "file".equals(thumbnail.uri.scheme, ignoreCase = true)) {
            // Encode line breaks in local thumbnail URIs
            thumbnail = ThumbnailUtils.withSpriteUri(
                thumbnail,
                Uri.parse(thumbnail.uri.toString().replace("\n", "%0A")),
            )
        }
        return JsonSerializer.toJson(thumbnail)
    }

    @JavascriptInterface
    fun getTimeShift() = player.timeShift

    @JavascriptInterface
    fun getVideoBufferLength() = videoBufferLength

    @JavascriptInterface
    fun getVideoQuality() = JsonSerializer.toJson(player.getVideoQuality())

    @JavascriptInterface
    fun getViewingDirection() = JsonSerializer.toJson(player.vr.viewingDirection)

    @JavascriptInterface
    fun getViewingDirectionChangeEventInterval() = player.vr.viewingDirectionChangeEventInterval

    @JavascriptInterface
    fun getViewingDirectionChangeThreshold() = player.vr.viewingDirectionChangeThreshold

    @JavascriptInterface
    fun getVolume() = player.volume

    @JavascriptInterface
    fun isCastAvailable() = cast.isCastAvailable

    @JavascriptInterface
    fun isCasting() = cast.isCasting

    @JavascriptInterface
    fun isFullscreen() = userInterface.isFullscreen

    @JavascriptInterface
    fun isGyroscopeEnabled() = player.vr.isGyroscopeEnabled

    @JavascriptInterface
    fun isLive() = live

    @JavascriptInterface
    fun isMuted() = player.isMuted

    @JavascriptInterface
    fun isPaused() = player.isPaused

    @JavascriptInterface
    fun isPictureInPicture() = userInterface.isPictureInPicture

    @JavascriptInterface
    fun isPictureInPictureAvailable() = userInterface.isPictureInPictureAvailable

    @JavascriptInterface
    fun isPlaying() = player.isPlaying

    @JavascriptInterface
    fun isStalled() = player.isStalled()

    @JavascriptInterface
    fun moveViewingDirection(json: String?) {
        // Gson maps the JSON object's fields onto Vector3 by name.
        val direction = GsonProvider.gson.fromJson(json, Vector3::class.java)
        player.vr.moveViewingDirection(direction)
    }

    @JavascriptInterface
    fun mute() = player.mute()

    /**
     * Forwards the UI's unsupported-version signal unchanged to the listener given to the
     * constructor.
     */
    @JavascriptInterface
    override fun onUnsupportedUiVersionDetected() = playerUiListener.onUnsupportedUiVersionDetected()

    @JavascriptInterface
    fun pause() {
        // The call is not made on the bridge thread; it runs in a coroutine on the scope's
        // dispatcher, so this returns before the pause happens.
        scope.launch { player.pause() }
    }

    @JavascriptInterface
    fun play() {
        // Returns before playback starts, for the same reason as pause.
        scope.launch { player.play() }
    }

    @JavascriptInterface
    fun seek(time: Double) {
        // The seek also runs later in a coroutine, so JavaScript cannot observe its result from
        // this call.
        scope.launch { player.seek(time) }
    }

    @JavascriptInterface
    fun setAudio(trackId: String) {
        player.setAudio(trackId)
    }

    @JavascriptInterface
    fun setAudioQuality(qualityId: String) {
        player.setAudioQuality(qualityId)
    }

    /**
     * The float arrives as a JavaScript number and is assigned to the player unchecked.
     */
    @JavascriptInterface
    fun setPlaybackSpeed(playbackSpeed: Float) {
        player.playbackSpeed = playbackSpeed
    }

    @JavascriptInterface
    fun setStereo(stereo: Boolean) {
        player.vr.isStereo = stereo
    }

    @JavascriptInterface
    fun setSubtitle(subtitleId: String?) {
        player.setSubtitle(subtitleId)
    }

    /**
     * Passes the UI's top and bottom sizes straight to the listener.
     */
    @JavascriptInterface
    override fun setUiSizes(uiTop: Double, uiBottom: Double) = playerUiListener.setUiSizes(uiTop, uiBottom)

    @JavascriptInterface
    fun setVideoQuality(qualityId: String) {
        player.setVideoQuality(qualityId)
    }

    @JavascriptInterface
    fun setViewingDirection(json: String?) {
        // Parses the JSON into a ViewingDirection and replaces the current direction in one
        // assignment, unlike moveViewingDirection, which applies a move.
        player.vr.viewingDirection = GsonProvider.gson.fromJson(json, ViewingDirection::class.java)
    }

    @JavascriptInterface
    fun setViewingDirectionChangeEventInterval(interval: Double) {
        player.vr.viewingDirectionChangeEventInterval = interval
    }

    @JavascriptInterface
    fun setViewingDirectionChangeThreshold(threshold: Double) {
        player.vr.viewingDirectionChangeThreshold = threshold
    }

    @JavascriptInterface
    fun setVolume(newVolume: Int) {
        player.volume = newVolume
    }

    @JavascriptInterface
    fun timeShift(targetTimeShift: Double) {
        // Like seek, the time shift runs in a coroutine on the scope and completes after this
        // returns.
        scope.launch { player.timeShift(targetTimeShift) }
    }

    /**
     * Forwards the UI's ready signal to the listener.
     */
    @JavascriptInterface
    override fun uiReady() = playerUiListener.uiReady()

    @JavascriptInterface
    fun unmute() = player.unmute()
}
