/*
 * Tests casting through the Cast framework under Robolectric. Without Play services the framework
 * stays unavailable. With ShadowCastContext in place, sessions start and end through the test's
 * session manager. A started session moves the local playlist and position to the session's
 * RemoteMediaClient, which records load and control calls and reports JSON media statuses back to
 * the player. The tests check the load request, subtitle and audio track mapping, live time shift,
 * custom messages, availability that follows the cast state, and the expanded controller; each
 * test first clears the process-wide singletons and waits by polling the looper.
 */
package com.bitmovin.player.casting

import android.os.Looper
import com.bitmovin.player.LocalStreamServer
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.media.MediaTrackRole
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.subtitle.SubtitleApi
import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.CastState
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/**
 * Casting through the real Cast framework. Without Play services the framework refuses to start
 * (first test). The other tests stand in for a device with [ShadowCastContext]: the shared
 * CastContext's session manager is the test's, whose sessions carry a recording RemoteMediaClient.
 */
@RunWith(RobolectricTestRunner::class)
class CastingTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val server = LocalStreamServer()
    private val events = mutableListOf<Event>()
    private var player: Player? = null
    private val sessions get() = ShadowCastContext.sessionManager
    /**
     * The message namespace given to the manager; sent and received messages are checked against
     * it.
     */
    private val namespace = "urn:x-cast:com.bitmovin.player.caf"

    @Before
    fun setUp() {
        // One manager per process: each test starts from an uninitialized one.
        ReflectionHelpers.setStaticField(BitmovinCastManager::class.java, "instance", null)
        // AndroidX keeps one media router per process; Robolectric resets the platform's between tests.
        ReflectionHelpers.setStaticField(androidx.mediarouter.media.MediaRouter::class.java, "sGlobal", null)
        // ShadowCastContext keeps static state, so it is reset here with this test's application.
        ShadowCastContext.reset(app)
    }

    @After
    fun tearDown() {
        // Unloads before destroy and gives playback threads about 100 ms of real time to settle,
        // as in the ad tests.
        player?.run { if (source != null) unload(); repeat(20) { idle(20); Thread.sleep(5) }; destroy() }
        idle(); server.close()
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun until(what: String, cond: () -> Boolean) {
        // Fails after 15 s of wall time, listing the events recorded so far.
        val end = System.currentTimeMillis() + 15_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; events: ${events.map { it.javaClass.simpleName }}" }
            idle(20); Thread.sleep(2)
        }
    }

    /** As an app with its own receiver application starts casting. */
    private fun initializeManager(): BitmovinCastManager {
        // initialize takes a receiver application id and the message namespace; updateContext then
        // hands the manager the application.
        BitmovinCastManager.initialize(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID, namespace)
        return BitmovinCastManager.getInstance().apply { updateContext(app) }
    }

    /** A player with casting, as an app makes it: the manager initialized, its context updated. */
    private fun castingPlayer(config: SourceConfig? = null): Player {
        // The manager is set up before the player is made, the same order an app uses.
        initializeManager()
        return Player.create(app, PlayerConfig("test-key")).also { p ->
            player = p
            @Suppress("UNCHECKED_CAST")
            listOf(PlayerEvent.Ready::class.java, PlayerEvent.Playing::class.java, PlayerEvent.Paused::class.java,
                PlayerEvent.CastAvailable::class.java, PlayerEvent.CastWaitingForDevice::class.java,
                PlayerEvent.CastStarted::class.java, PlayerEvent.CastStopped::class.java)
                .forEach { p.on(it as Class<Event>, EventListener { e -> events += e }) }
            if (config != null) {
                p.load(config)
                // With a source, this returns only once Ready has been recorded.
                until("Ready") { events.any { it is PlayerEvent.Ready } }
            }
        }
    }

    private fun clip() = SourceConfig(server.serve("/clip.wav", LocalStreamServer.wav(60)), SourceType.Progressive)

    /**
     * Builds a receiver media status as JSON: session 1, the given player state and time in
     * seconds, rate 1 and full unmuted volume; extra adds fields such as media or active track
     * ids.
     */
    private fun status(state: String, seconds: Double, extra: JSONObject.() -> Unit = {}) = JSONObject()
        .put("mediaSessionId", 1).put("playerState", state).put("currentTime", seconds).put("playbackRate", 1.0)
        .put("volume", JSONObject().put("level", 1.0).put("muted", false)).apply(extra)

    /** A track as the receiver's media status lists it. */
    private fun MediaTrack.toReceiverJson() = JSONObject().put("trackId", id).put("type", "TEXT").put("subtype", "SUBTITLES")
        .put("trackContentId", contentId).put("trackContentType", contentType).put("name", name).put("language", language)

    @Test
    fun withoutPlayServicesCastingStaysUnavailableAndPlayersStillWork() {
        // A valid receiver id, so it is the missing Play services the framework fails on.
        val manager = initializeManager()
        assertFalse(manager.isCastAvailable)
        assertFalse(manager.isConnected)
        // Without a started framework, sendMessage throws instead of returning false as it does
        // once the framework is running.
        assertThrows(IllegalStateException::class.java) { manager.sendMessage("hello") }

        val p = Player.create(app, PlayerConfig("test-key")).also { player = it }
        // Cast is enabled by default in the remote-control config, yet the player below reports no
        // cast available.
        assertTrue(p.config.remoteControlConfig.isCastEnabled)
        p.on(PlayerEvent.Ready::class.java) { events += it }
        p.load(clip())
        until("Ready") { events.isNotEmpty() }
        assertFalse(p.isCastAvailable)
        assertFalse(p.isCasting)
    }

    @Test
    @Config(shadows = [ShadowCastContext::class])
    fun connectedSessionRoutesPlaybackToTheReceiverAndEndReturnsItAtTheRemotePosition() {
        val config = clip()
        val p = castingPlayer(config)
        p.play()
        until("Playing") { events.any { it is PlayerEvent.Playing } }
        p.seek(20.0)
        // Waits for the local seek to 20 s to take effect, so that the receiver is loaded from
        // that position.
        until("local position 20") { p.currentTime >= 20.0 }

        val session = TestCastSession(app)
        sessions.start(session)
        val client = session.client
        // The load on the receiver follows the session start asynchronously, so it is polled for.
        until("load on the receiver") { "load" in client.calls }
        assertTrue(p.isCasting)
        assertTrue(p.isPaused) // the local player stopped when the session started
        assertEquals(PlayerEvent.CastStarted("Living Room"), events.filterIsInstance<PlayerEvent.CastStarted>().single())
        // The receiver gets the playlist, from the local position, playing as the local player did.
        val request = client.loads.single()
        assertEquals(config.url, request.queueData!!.items!!.single().media!!.contentId)
        assertEquals(true, request.autoplay)
        // The load time is in milliseconds, so 20 s of local time gives 20000, within 500.
        assertEquals(20_000.0, request.currentTime.toDouble(), 500.0)
        // The receiver is asked to forward the events the player follows.
        val forwarded = request.customData!!.getJSONArray("eventForwarding").let { a -> List(a.length()) { a.getString(it) } }
        assertEquals(setOf("onAudioAdded", "onAudioRemoved", "onSubtitleAdded", "onSubtitleRemoved", "onVideoQualityChanged",
            "onAudioQualityChanged", "onSourceLoaded"), forwarded.toSet())

        p.pause(); p.play(); p.seek(12.0); idle()
        // While casting, controls go to the receiver; the seek is sent in milliseconds, so 12 s
        // becomes 12000.
        assertEquals(listOf("load", "pause", "play", "seek 12000"), client.calls)

        client.report(status("PLAYING", 30.0))
        idle()
        // The player's time now comes from the receiver's status, 30 s.
        assertEquals(30.0, p.currentTime, 0.0)
        assertTrue(p.isPlaying)

        sessions.end()
        idle()
        assertFalse(p.isCasting)
        // Ending the session hands playback back at the remote position of 30 s.
        assertEquals(30.0, p.currentTime, 0.2)
        assertTrue(p.isPlaying) // resumed locally, as the receiver was playing
        assertEquals(listOf("load", "pause", "play", "seek 12000"), client.calls) // nothing more went to the receiver
    }

    @Test
    @Config(shadows = [ShadowCastContext::class])
    fun subtitlesAndAudioTracksMapToCastMediaInfoAndBack() {
        val config = clip().apply {
            title = "Clip"
            metadata = mapOf("series" to "Tests")
            subtitleTracks = listOf(
                SubtitleTrack(server.url("/en.vtt"), null, "English", "en-sub", false, "en", false, listOf(MediaTrackRole("urn:mpeg:dash:role:2011", "caption"))),
                SubtitleTrack(server.url("/de.vtt"), "text/vtt", "Deutsch", "de-sub", false, "de", true),
            )
        }
        val p = castingPlayer(config)
        val session = TestCastSession(app)
        sessions.start(session)
        until("load on the receiver") { "load" in session.client.calls }

        val media = session.client.loads.single().queueData!!.items!!.single().media!!
        assertEquals("Clip", media.metadata!!.getString("title"))
        assertEquals("Tests", media.customData!!.getJSONObject("metadata").getString("series"))
        assertFalse(media.customData!!.getJSONObject("options").getBoolean("manifestWithCredentials"))
        val tracks = media.mediaTracks!!
        // Track ids are the tracks' indexes in the subtitle list, 0 and 1.
        assertEquals(listOf(0L, 1L), tracks.map { it.id })
        assertTrue(tracks.all { it.type == MediaTrack.TYPE_TEXT && it.subtype == MediaTrack.SUBTYPE_SUBTITLES })
        assertEquals(listOf(config.subtitleTracks[0].url, config.subtitleTracks[1].url), tracks.map { it.contentId })
        assertEquals(listOf("English", "Deutsch"), tracks.map { it.name })
        assertEquals(listOf("en", "de"), tracks.map { it.language })
        assertEquals(listOf("text/vtt", "text/vtt"), tracks.map { it.contentType }) // the first from its URL
        // The DASH caption role passes through as caption; the second track, given no roles, comes
        // out as forced_subtitle.
        assertEquals(listOf(listOf("caption"), listOf("forced_subtitle")), tracks.map { it.roles })

        // The receiver plays the media it was sent, with an audio track of its own, German subtitles on.
        val audio = JSONObject().put("trackId", 10).put("type", "AUDIO").put("language", "fr").put("name", "Français")
        session.client.report(status("PLAYING", 5.0) {
            put("media", JSONObject().put("contentId", media.contentId).put("streamType", "BUFFERED").put("duration", 60)
                .put("tracks", JSONArray(tracks.map { it.toReceiverJson() } + audio)))
            // The active ids 10 and 1 select the French audio track and the German subtitle.
            put("activeTrackIds", JSONArray(listOf(10, 1)))
        })
        idle()
        // The subtitle list puts the off track first, then the receiver's text tracks with their
        // ids as strings; the audio entry with id 10 goes to the audio list instead.
        assertEquals(listOf(SubtitleApi.OFF_TRACK.id, "0", "1"), p.getAvailableSubtitles().map { it.id })
        assertEquals(listOf("English", "Deutsch"), p.getAvailableSubtitles().drop(1).map { it.label })
        assertEquals("1", p.getSubtitle()?.id)
        assertEquals(listOf("10"), p.getAvailableAudio().map { it.id })
        assertEquals("Français", p.getAudio()?.label)

        // Selecting a subtitle keeps the active audio track and swaps the text track.
        p.setSubtitle("0"); idle()
        // Selecting text track 0 sends the active audio id 10 along with it; switching subtitles
        // off sends 10 alone.
        assertEquals("tracks 10,0", session.client.calls.last())
        p.setSubtitle(SubtitleApi.OFF_TRACK.id); idle()
        assertEquals("tracks 10", session.client.calls.last())
    }

    @Test
    @Config(shadows = [ShadowCastContext::class])
    fun customMessageRoundTripsThroughTheMessageChannel() {
        val manager = initializeManager()
        assertTrue(manager.isCastAvailable)
        // Cast is available but no session exists, so sending returns false instead of throwing.
        assertFalse(manager.sendMessage("too early")) // no session yet

        val session = TestCastSession(app)
        sessions.start(session)
        assertTrue(manager.isConnected)
        val received = mutableListOf<String>()
        val callback = Cast.MessageReceivedCallback { _, ns, message -> received += "$ns $message" }
        manager.addMessageReceivedCallback(callback)

        assertTrue(manager.sendMessage("""{"ping":1}"""))
        assertTrue(manager.sendMetadata(mapOf("title" to "Clip")))
        // Each sent entry pairs a namespace with a message; metadata goes out as JSON with type
        // METADATA and the map under data.
        assertEquals(namespace to """{"ping":1}""", session.sent[0])
        assertEquals("METADATA", JSONObject(session.sent[1].second).getString("type"))
        assertEquals("Clip", JSONObject(session.sent[1].second).getJSONObject("data").getString("title"))

        session.receive(namespace, """{"pong":1}""")
        assertEquals(listOf("""$namespace {"pong":1}"""), received)
        manager.removeMessageReceivedCallback(callback)
        session.receive(namespace, "again")
        // After removal the second message reaches no callback, so the count stays at one.
        assertEquals(1, received.size)

        sessions.end()
        assertFalse(manager.isConnected)
        assertFalse(manager.sendMessage("after the end"))
    }

    @Test
    @Config(shadows = [ShadowCastContext::class])
    fun castAvailabilityFollowsTheFrameworkState() {
        ShadowCastContext.castState = CastState.NO_DEVICES_AVAILABLE
        val p = castingPlayer()
        assertFalse(p.isCastAvailable)
        ShadowCastContext.changeState(CastState.NOT_CONNECTED)
        assertTrue(p.isCastAvailable)
        assertTrue(BitmovinCastManager.getInstance().isCastAvailable)
        // The count of two covers the change to NOT_CONNECTED and the one back to
        // NO_DEVICES_AVAILABLE; CONNECTING adds none.
        ShadowCastContext.changeState(CastState.CONNECTING) // still available: no new event
        ShadowCastContext.changeState(CastState.NO_DEVICES_AVAILABLE)
        assertFalse(p.isCastAvailable)
        assertEquals(2, events.count { it is PlayerEvent.CastAvailable })
    }

    @Test
    @Config(shadows = [ShadowCastContext::class])
    fun liveTimeShiftSeeksFromTheReceiversLiveEdgeAndSeekIsIgnored() {
        val p = castingPlayer(clip())
        val session = TestCastSession(app)
        sessions.start(session)
        until("load on the receiver") { "load" in session.client.calls }
        val live = JSONObject().put("contentId", "live").put("streamType", "LIVE").put("duration", -1)
        session.client.report(status("PLAYING", 100.0) {
            put("media", live)
            put("liveSeekableRange", JSONObject().put("start", 40.0).put("end", 120.0))
        })
        idle()
        // Worked example: with a seekable range of 40 to 120 s and a position of 100, the maximum
        // shift is 40 − 120 = −80 and the current shift is 100 − 120 = −20.
        assertEquals(-80.0, p.maxTimeShift, 0.0)
        assertEquals(-20.0, p.timeShift, 0.0)

        session.client.liveEdgeMs = 120_000
        p.timeShift(-30.0); p.seek(10.0); idle()
        // A shift of −30 from the 120000 ms live edge seeks to 90000 ms; seek(10.0) sends nothing
        // on live, so the last call is still the time shift's.
        assertEquals("seek 90000", session.client.calls.last())
    }

    @Test
    @Config(shadows = [ShadowCastContext::class])
    fun expandedControllerActivityOpensWithTheCastButtonAndDeviceDialog() {
        val manager = initializeManager()
        sessions.start(TestCastSession(app))
        val controller = Robolectric.buildActivity(ExpandedControllerActivity::class.java).setup()
        val activity = controller.get()
        val menu = shadowOf(activity).optionsMenu
        // The controller's options menu holds the media route button.
        assertNotNull(menu.findItem(com.bitmovin.player.R.id.media_route_menu_item))

        // The device dialog, from the running activity: shown once, not stacked.
        manager.updateContext(activity)
        assertTrue(manager.showDialog())
        idle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("MediaRouteChooserDialogFragment"))
        // A second call while the dialog is showing returns false, so the dialog is not stacked.
        assertFalse(manager.showDialog())
        controller.pause().stop().destroy()
    }
}
