package com.bitmovin.player.casting

import android.content.Context
import android.content.pm.PackageManager
import androidx.mediarouter.media.MediaRouteSelector
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.PendingResults
import com.google.android.gms.common.api.Status
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow

/*
 * The Cast framework's own classes, made by the test where a device and Play services would make
 * them. CastContext can't be built without Play services (its constructor loads the framework's
 * dynamite module), so the shadow below hands out one whose session manager is the test's.
 * CastSession and RemoteMediaClient are the framework's classes, subclassed: the session reports
 * itself connected and sends messages to the test, and the client records the calls it is given.
 */

val receiverOptions: CastOptions = CastOptions.Builder()
    .setReceiverApplicationId(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID).build()

/** CastContext as getSharedInstance would give it with a device in reach. */
@Implements(CastContext::class)
class ShadowCastContext {
    companion object {
        lateinit var sessionManager: TestSessionManager
        var castState = CastState.NOT_CONNECTED
        val stateListeners = mutableListOf<CastStateListener>()
        private var shared: CastContext? = null

        fun reset(context: Context) {
            sessionManager = TestSessionManager(context)
            castState = CastState.NOT_CONNECTED
            stateListeners.clear()
            shared = null
        }

        fun changeState(state: Int) {
            castState = state
            stateListeners.toList().forEach { it.onCastStateChanged(state) }
        }

        @JvmStatic
        @Implementation
        fun getSharedInstance(context: Context): CastContext =
            shared ?: Shadow.newInstanceOf(CastContext::class.java).also { shared = it }
    }

    @Implementation
    fun getSessionManager(): SessionManager = sessionManager

    @Implementation
    fun getCastState(): Int = castState

    @Implementation
    fun addCastStateListener(listener: CastStateListener) {
        stateListeners += listener
    }

    @Implementation
    fun removeCastStateListener(listener: CastStateListener) {
        stateListeners -= listener
    }

    /** The options the app's manifest names a provider for, as the framework reads them. */
    @Implementation
    fun getCastOptions(): CastOptions {
        val context = sessionManager.context
        val metaData = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        val provider = Class.forName(metaData.getString(CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY)!!).newInstance() as OptionsProvider
        return provider.getCastOptions(context)
    }

    @Implementation
    fun getMergedSelector(): MediaRouteSelector = MediaRouteSelector.Builder()
        .addControlCategory(CastMediaControlIntent.categoryForCast(getCastOptions().receiverApplicationId)).build()
}

/** Starts and ends sessions as the framework does, calling its listeners in the same order. */
class TestSessionManager(val context: Context) : SessionManager(null, context) {
    val listeners = mutableListOf<SessionManagerListener<CastSession>>()
    private var current: TestCastSession? = null

    @Suppress("UNCHECKED_CAST")
    override fun <T : Session> addSessionManagerListener(listener: SessionManagerListener<T>, sessionClass: Class<T>) {
        val castListener = listener as SessionManagerListener<CastSession>
        if (castListener !in listeners) listeners += castListener
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Session> removeSessionManagerListener(listener: SessionManagerListener<T>, sessionClass: Class<*>) {
        listeners.remove(listener as SessionManagerListener<CastSession>)
    }

    override fun getCurrentCastSession(): CastSession? = current

    override fun getCurrentSession(): Session? = current

    override fun endCurrentSession(stopCasting: Boolean) {
        end()
    }

    fun start(session: TestCastSession) {
        current = session
        ShadowCastContext.changeState(CastState.CONNECTING)
        listeners.toList().forEach { it.onSessionStarting(session) }
        session.connected = true
        ShadowCastContext.changeState(CastState.CONNECTED)
        listeners.toList().forEach { it.onSessionStarted(session, "session-1") }
    }

    fun end() {
        val session = current ?: return
        listeners.toList().forEach { it.onSessionEnding(session) }
        session.connected = false
        current = null
        ShadowCastContext.changeState(CastState.NOT_CONNECTED)
        listeners.toList().forEach { it.onSessionEnded(session, 0) }
    }
}

/** A session to a receiver: the messages it is sent are kept, the receiver's are delivered. */
class TestCastSession(context: Context, val client: RecordingRemoteMediaClient = RecordingRemoteMediaClient()) :
    CastSession(context, CastMediaControlIntent.categoryForCast(receiverOptions.receiverApplicationId), "session-1", receiverOptions, null) {
    var connected = false
    /** CastDevice has no public constructor: the device the framework would discover, named "Living Room". */
    val device: CastDevice = CastDevice::class.java.declaredConstructors.single { it.parameterCount == 16 }.let {
        it.isAccessible = true
        it.newInstance("device-1", "127.0.0.1", "Living Room", "Test receiver", "1.0", 8009, emptyList<Any>(), 0, 0, null, null, -1, null, null, null, false) as CastDevice
    }
    val sent = mutableListOf<Pair<String, String>>()
    val channels = mutableMapOf<String, com.google.android.gms.cast.Cast.MessageReceivedCallback>()

    override fun isConnected() = connected

    override fun getRemoteMediaClient(): RemoteMediaClient = client

    override fun getCastDevice(): CastDevice = device

    override fun sendMessage(namespace: String, message: String): PendingResult<Status> {
        sent += namespace to message
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS)
    }

    override fun setMessageReceivedCallbacks(namespace: String, callback: com.google.android.gms.cast.Cast.MessageReceivedCallback) {
        channels[namespace] = callback
    }

    /** A message from the receiver on [namespace]. */
    fun receive(namespace: String, message: String) = channels.getValue(namespace).onMessageReceived(device, namespace, message)
}

/** The framework's RemoteMediaClient without a receiver behind it: records what it is asked to do. */
class RecordingRemoteMediaClient : RemoteMediaClient(com.google.android.gms.cast.internal.zzap(null)) {
    val calls = mutableListOf<String>()
    val loads = mutableListOf<MediaLoadRequestData>()
    val progressListeners = mutableListOf<ProgressListener>()
    /** Null while the framework's constructor runs: it registers its own queue callback, kept as it was. */
    private val callbacks: MutableList<Callback>? = mutableListOf()
    var status: MediaStatus? = null
    var liveEdgeMs = 0L

    override fun getApproximateLiveSeekableRangeEnd() = liveEdgeMs

    override fun registerCallback(callback: Callback) {
        callbacks?.add(callback) ?: super.registerCallback(callback)
    }

    override fun unregisterCallback(callback: Callback) {
        callbacks?.remove(callback)
    }

    override fun setActiveMediaTracks(trackIds: LongArray): PendingResult<MediaChannelResult> =
        super.setActiveMediaTracks(trackIds).also { calls += "tracks ${trackIds.joinToString(",")}" }

    override fun getMediaStatus(): MediaStatus? = status

    override fun play(): PendingResult<MediaChannelResult> = super.play().also { calls += "play" }

    override fun pause(): PendingResult<MediaChannelResult> = super.pause().also { calls += "pause" }

    override fun seek(options: MediaSeekOptions): PendingResult<MediaChannelResult> =
        super.seek(options).also { calls += "seek ${options.position}" }

    override fun load(request: MediaLoadRequestData): PendingResult<MediaChannelResult> =
        super.load(request).also { calls += "load"; loads += request }

    override fun addProgressListener(listener: ProgressListener, periodMs: Long): Boolean {
        progressListeners += listener
        return true
    }

    override fun removeProgressListener(listener: ProgressListener) {
        progressListeners -= listener
    }

    /** The receiver reports [json] as its media status, then its position. */
    fun report(json: JSONObject) {
        status = MediaStatus(json)
        callbacks!!.toList().forEach { it.onStatusUpdated() }
        val positionMs = status!!.streamPosition
        progressListeners.toList().forEach { it.onProgressUpdated(positionMs, 60_000) }
    }
}
