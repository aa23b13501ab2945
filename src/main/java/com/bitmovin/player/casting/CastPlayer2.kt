/*
 * Controls a Google Cast remote player. It sends player method calls and receiver configuration as
 * JSON over the custom message namespace, and turns incoming messages back into player-state,
 * event and method-result emissions. start wires up the cast-started handler, the player-state
 * subscription, the message callback and, on the main thread, the media client callback; stop
 * removes them and resets the aggregator. The fields playerState, seekPending and
 * wasPlayingBeforeSeek link seekRemote to onPlayerState: a jump to another queue item saves the
 * play state, and a later ready-to-ready state update restores play or pause. Outgoing messages
 * are always posted to the main handler before they are sent.
 */
package com.bitmovin.player.casting

import android.os.Handler
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventEmitter
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.casting.data.RemoteControlCustomData
import com.bitmovin.player.casting.data.RemoteControlMessage
import com.bitmovin.player.casting.data.RemoteControlMethodCallMessageData
import com.bitmovin.player.casting.data.callback.CastCallbackData
import com.bitmovin.player.casting.data.callback.CastCallbackRegistry
import com.bitmovin.player.casting.data.callback.CastEventCallback
import com.bitmovin.player.casting.data.callback.CastMethodCallback
import com.bitmovin.player.core.AbstractStartable
import com.bitmovin.player.core.PlayerConfigService
import com.bitmovin.player.event.PrivateCastEvent
import com.bitmovin.player.event.PrivateEventEmitter
import com.bitmovin.player.event.TypedEventEmitter
import com.bitmovin.player.json.GsonProvider
import com.bitmovin.player.casting.isCastSessionConnected
import com.bitmovin.player.util.media.MediaUtils.runOnMainThread
import com.bitmovin.player.casting.secondsToMillisRounded

internal class CastPlayer2(
    private val castContext: com.google.android.gms.cast.framework.CastContext,
    private val mainHandler: Handler,
    private val playlistStateAggregator: CastMediaClientListener,
    private val eventEmitter: TypedEventEmitter<Event, PrivateCastEvent>,
    private val castEventEmitter: TypedEventEmitter<Event, PrivateCastEvent>,
    private val configService: PlayerConfigService,
    private val castSourcesMapper: CastSourcesMapper,
    private val castSourcesManager: CastSourcesManager,
) : AbstractStartable(),
    CastMessagingService,
    EventEmitter<Event> by castEventEmitter,
    PrivateEventEmitter<PrivateCastEvent> by castEventEmitter {

    /**
     * Last player state reported by the receiver. seekRemote reads isPlaying from it, and
     * onPlayerState compares its readiness with the incoming state before replacing it.
     */
    private var playerState = PlayerState()

    /**
     * The [seekPending] flag records that a seek into another source has been requested (see [loadSource]).
     * On the next player state update where both the previous and the new state are ready, the remote player
     * is put back into the play/pause state it had before the seek.
     */
    private var seekPending = false
    /**
     * Copy of playerState.isPlaying taken when a jump to another item starts. It is read only when
     * the pending seek completes.
     */
    private var wasPlayingBeforeSeek = false

    /**
     * Both the Cast device and the namespace arguments are ignored; only the message text is
     * passed on.
     */
    private val messageReceivedCallback = com.google.android.gms.cast.Cast.MessageReceivedCallback { _, _, message ->
        onCustomMessageReceived(message)
    }

    private val mediaStatusListener = object : com.google.android.gms.cast.framework.media.RemoteMediaClient.Callback() {
        override fun onQueueStatusUpdated() {
            // Updates that arrive while the player is not started are dropped, so a reset
            // aggregator is not fed stale clients after stop.
            if (!isStarted) return

            val remoteMediaClient = castContext.getRemoteMediaClient()
            playlistStateAggregator.onMediaClientChanged(remoteMediaClient)
        }

        override fun onStatusUpdated() {
            if (!isStarted) return

            val remoteMediaClient = castContext.getRemoteMediaClient()
            playlistStateAggregator.onMediaClientChanged(remoteMediaClient)
        }
    }

    override fun loadSource(to: Source, seconds: Double) {
        // Negative positions are clamped before conversion, so -2.5 s becomes 0 ms.
        val milliseconds = seconds.coerceAtLeast(0.0).secondsToMillisRounded()
        runOnMainThread(mainHandler) { seekRemote(to, milliseconds) }
    }

    private fun onCastStarted(event: PlayerEvent.CastStarted) {
        val remoteMediaClient = castContext.getRemoteMediaClient()
        // The listener is unregistered before it is registered, so a repeated CastStarted, or one
        // that follows start, does not leave it registered twice.
        remoteMediaClient?.apply {
            unregisterCallback(mediaStatusListener)
            registerCallback(mediaStatusListener)
        }
        // The aggregator is told about the client even when it is null.
        playlistStateAggregator.onMediaClientChanged(remoteMediaClient)
    }

    private fun emitPlayerState(playerState: PlayerState) {
        castEventEmitter.emit(PrivateCastEvent.PlayerState(playerState))
    }

    private fun seekRemote(to: Source, milliseconds: Long) {
        // With no current session, or a session that is not connected, nothing happens.
        castContext.sessionManager.currentCastSession?.takeIf { it.isConnected }?.remoteMediaClient?.let { remoteMediaClient ->
            val castSessionId = castSourcesMapper.getItemIdForSource(to)
            // A source that has no queue item id cannot be jumped to, so the seek is dropped with
            // a warning.
            if (castSessionId == null) {
                logger.warn("Seeking on the remote player is not possible, as the playlist state is inconsistent")
                return
            }

            // Identity check. For the active source, a plain seek is done and the play state is
            // left alone. For any other source, the code jumps to its queue item at the given
            // position and marks a seek as pending.
            if (castSourcesManager.getActiveSource() === to) {
                remoteMediaClient.seek(
                    com.google.android.gms.cast.MediaSeekOptions.Builder().setPosition(milliseconds).build()
                )
            } else {
                seekPending = true
                wasPlayingBeforeSeek = playerState.isPlaying
                remoteMediaClient.queueJumpToItem(castSessionId, milliseconds, org.json.JSONObject())
            }
        }
    }

    private fun onCustomMessageReceived(message: String) {
        // A message that is not valid JSON is logged and dropped.
        val jsonData = try {
            GsonProvider.gson.fromJson(message, CastCallbackData::class.java)
        } catch (e: com.google.gson.JsonSyntaxException) {
            logger.error("unexpected custom cast messageReceivedCallback")
            return
        }

        // callId picks the payload type: 0 is a player state, 1 is a forwarded event, and 2 is the
        // result of a method call.
        when (jsonData.callId) {
            0 -> jsonData.value?.let {
                emitPlayerState(it as PlayerState)
            }

            1 -> {
                val eventCallback = jsonData.value as CastEventCallback<PrivateCastEvent>
                castEventEmitter.emit(eventCallback.event)
            }

            2 -> {
                val methodCallback = jsonData.value as CastMethodCallback<*>
                val methodCall = methodCallback.methodCall
                // The event class is looked up by method name. It is then built by reflection
                // through its constructor that takes the result type. If no mapping exists,
                // casting null to PrivateCastEvent throws, and the catch drops the message.
                val methodMapping = CastCallbackRegistry.methodMappings[methodCall.methodName]

                val event = try {
                    @Suppress("UNCHECKED_CAST")
                    methodMapping?.eventClass?.getConstructor(methodMapping.resultType)
                        ?.newInstance(methodCallback.result) as PrivateCastEvent
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
                castEventEmitter.emit(event)
            }

            else -> logger.error("Could not detect messageReceivedCallback type: ${jsonData.callId}")
        }
    }

    private fun sendMessageOnMain(message: String) {
        // The message is silently dropped when the session is not connected or no message
        // namespace is set.
        castContext.sessionManager.currentCastSession.apply {
            if (!isCastSessionConnected()) return
            val messageNamespace = BitmovinCastManager.getInstance().messageNamespace ?: return
            sendMessage(messageNamespace, message)
        }
    }

    override fun sendMessage(methodName: String?, vararg arguments: Any) {
        // Wraps the method name and arguments in a PLAYER_API_METHODCALL message, which is
        // serialized with Gson and posted to the main thread.
        val data = RemoteControlMethodCallMessageData(methodName = methodName, arguments = arguments)
        val message = RemoteControlMessage(RemoteControlMessage.PLAYER_API_METHODCALL, data)
        val json = GsonProvider.gson.toJson(message)

        postRemoteMessage(json)
    }

    private fun onPlayerState(event: PrivateCastEvent.PlayerState) {
        val playerState = event.playerState
        // The pre-seek play state is restored only when both the stored state and the new state
        // are ready. The new state is stored in every case.
        if (seekPending && this.playerState.isReady && playerState.isReady) {
            seekPending = false
            castContext.getRemoteMediaClient()?.also { remoteMediaClient ->
                if (wasPlayingBeforeSeek) {
                    remoteMediaClient.play()
                } else {
                    remoteMediaClient.pause()
                }
            }
        }

        this.playerState = playerState
    }

    override fun isConnected() = CastUtilsKt.getConnectedCastSession(castContext) != null

    override fun disconnect() {
        // Nothing is sent before the config service has started. Otherwise the remote control
        // config is sent under the key customReceiverConfig in a message of type 2.
        if (!configService.isStarted) return
        val data = RemoteControlCustomData(
            "customReceiverConfig",
            configService.playerConfig.remoteControlConfig
        )
        val message = RemoteControlMessage(2, data)
        val json = GsonProvider.gson.toJson(message)

        postRemoteMessage(json)
    }

    private fun postRemoteMessage(message: String) {
        runOnMainThread(mainHandler) { sendMessageOnMain(message) }
    }

    private fun addMediaListener() {
        castContext.sessionManager.currentCastSession?.remoteMediaClient?.registerCallback(mediaStatusListener)
    }

    private fun removeMediaListener() {
        castContext.sessionManager.currentCastSession?.remoteMediaClient?.unregisterCallback(mediaStatusListener)
    }

    override fun start() {
        // The emitter is started before the subscriptions are added. The media listener is
        // attached on the main thread because it touches the session's media client.
        super.start()

        castEventEmitter.start()
        eventEmitter.on(PlayerEvent.CastStarted::class, ::onCastStarted)
        castEventEmitter.addTypedSubscription(PrivateCastEvent.PlayerState::class, ::onPlayerState)

        BitmovinCastManager.getInstance().addMessageReceivedCallback(messageReceivedCallback)
        runOnMainThread(mainHandler) { addMediaListener() }
    }

    override fun stop() {
        // Teardown runs in reverse order of start, with the emitter stopped after its
        // subscriptions are removed. The aggregator is reset right after the listener removal has
        // been posted to the main thread.
        BitmovinCastManager.getInstance().removeMessageReceivedCallback(messageReceivedCallback)
        eventEmitter.off(::onCastStarted)
        castEventEmitter.removeTypedSubscription(::onPlayerState)
        castEventEmitter.stop()

        runOnMainThread(mainHandler) { removeMediaListener() }
        playlistStateAggregator.reset()

        super.stop()
    }
}
