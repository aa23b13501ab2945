/*
 * Robolectric tests that drive a PlayerView and its player through the web UI's JavaScript bridge,
 * the fullscreen handler, the lifecycle calls, subtitle cues and XML attributes. Each player comes
 * from newPlayer or is added to players by hand, so tearDown can unload and destroy it. Media
 * comes from a LocalStreamServer that serves a generated WAV clip. The main looper advances only
 * when idle is called, so tests interleave actions with idle, or poll with until while the
 * player's background work catches up. shownView puts the view in an activity so
 * AttachedWebViewShadow can give the WebView a handler; bridge and scripts then read the page's
 * "Android" interface and every script the view sent to the page.
 */
package com.bitmovin.player.ui

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.webkit.WebView
import com.bitmovin.player.LocalStreamServer
import com.bitmovin.player.PlayerView
import com.bitmovin.player.R
import com.bitmovin.player.SubtitleView
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.media.subtitle.Cue
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.api.ui.FullscreenHandler
import com.bitmovin.player.api.ui.StyleConfig
import com.bitmovin.player.event.PrivateEvent
import com.bitmovin.player.event.TypedEventEmitter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/**
 * The shadow list applies to every test in the class, so each PlayerView's WebView here is backed
 * by AttachedWebViewShadow.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AttachedWebViewShadow::class])
class PlayerViewTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = LocalStreamServer()
    /**
     * The activity is driven through its lifecycle by setup(), so a view passed to setContentView
     * is attached to a window and its WebView gets a handler.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Holds the players that tearDown must release; a test that destroys a player through its view
     * removes it from this list first.
     */
    private val players = mutableListOf<Player>()

    @Before
    fun giveLicenseKey() {
        // Only for the views that create their own player from a context.
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
        // Existing metadata is kept and only the license key entry is added or replaced, so other
        // manifest entries stay visible to the code that reads them.
        info.metaData = (info.metaData ?: Bundle()).apply { putString("BITMOVIN_PLAYER_LICENSE_KEY", "test-key") }
    }

    @After
    fun tearDown() {
        // Unload runs only when a source is loaded, and 50 ms of looper time pass between unload
        // and destroy so that work posted by unload still runs.
        players.forEach { it.run { if (source != null) unload(); idle(50); destroy() } }
        // The server closes last, once no player is left that could still request the clip.
        idle(); server.close()
    }

    /**
     * With 0 it runs only tasks already due; with ms it moves the looper clock forward by that
     * much and runs every task that falls due on the way.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Polls cond against a 15-second wall-clock limit and throws IllegalStateException naming what
     * once the limit passes.
     */
    private fun until(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // Each round gives the looper 20 ms of virtual time and the real threads 2 ms of real
            // time, since loading and playback also run off the main thread.
            idle(20); Thread.sleep(2)
        }
    }

    /**
     * The default config carries the same key that giveLicenseKey writes, and every player made
     * here is queued for teardown.
     */
    private fun newPlayer(config: PlayerConfig = PlayerConfig("test-key")) = Player.create(app, config).also { players += it }
    /**
     * The clip is 10 seconds long, which is where the 10.0 duration checked through the bridge
     * comes from.
     */
    private fun clip(seconds: Int = 10) = SourceConfig(server.serve("/clip.wav", LocalStreamServer.wav(seconds)), SourceType.Progressive)

    /** A view shown in an activity, so its WebView has a handler to post JavaScript to. */
    private fun shownView(player: Player) = PlayerView(activity, player).also { activity.setContentView(it); idle() }
    /**
     * single() throws if the view has no WebView child or more than one, so this also asserts that
     * the UI built exactly one.
     */
    private fun PlayerView.webView() = (0 until childCount).map { getChildAt(it) }.filterIsInstance<WebView>().single()
    private fun PlayerView.bridge() = shadowOf(webView()).getJavascriptInterface("Android") as PlayerUiJavaScriptInterface
    private fun PlayerView.scripts() = (Shadow.extract(webView()) as AttachedWebViewShadow).evaluatedScripts
    /**
     * "fireEvent('onPlay', …)" gives "onPlay"; a script with no fireEvent call, such as
     * "requestUiSizes();", contains no quote, so it comes back whole.
     */
    private fun String.eventName() = substringAfter("fireEvent('").substringBefore("'")

    /**
     * Logs each callback by name in call order; only enter and exit flip the flag that
     * isFullscreen reports.
     */
    private class RecordingFullscreenHandler : FullscreenHandler {
        val calls = mutableListOf<String>()
        private var fullscreen = false
        override fun isFullscreen() = fullscreen
        override fun onFullscreenRequested() { calls += "enter"; fullscreen = true }
        override fun onFullscreenExitRequested() { calls += "exit"; fullscreen = false }
        override fun onResume() { calls += "resume" }
        override fun onPause() { calls += "pause" }
        override fun onDestroy() { calls += "destroy" }
    }

    @Test
    fun `a view with a player loads the web UI page with the configured stylesheet and script`() {
        val view = shownView(newPlayer())
        // Each query value is the percent-encoded asset URL, with dots written as %2E, and with no
        // supplemental stylesheet configured the last parameter stays empty.
        assertEquals(
            "file:///android_asset/player-ui.html?uicss=file%3A%2F%2F%2Fandroid_asset%2Fbitmovinplayer-ui%2Ecss" +
                "&uijs=file%3A%2F%2F%2Fandroid_asset%2Fbitmovinplayer-ui%2Ejs&supplementaluicss=",
            shadowOf(view.webView()).lastLoadedUrl,
        )
        // The page and the files it names are the app's assets.
        val page = app.assets.open("player-ui.html").reader().readText()
        // The page has to name each query parameter in quotes, and the script has to define the
        // bridge name and the functions the tests call.
        listOf("uicss", "supplementaluicss", "uijs").forEach { assertTrue(it, page.contains("'$it'")) }
        val script = app.assets.open("bitmovinplayer-ui.js").reader().readText()
        listOf("Android", "fireEvent", "requestUiSizes", "uiReady()", "setUiSizes(").forEach { assertTrue(it, script.contains(it)) }
        // The stylesheet is only opened and closed, which fails if the asset is missing.
        app.assets.open("bitmovinplayer-ui.css").close()

        // A PlayerView made from a context alone brings its own player and UI.
        val own = PlayerView(activity).also { players += it.player!! }
        // This view was built from the activity alone, and its own player was recorded above for
        // teardown.
        assertTrue(shadowOf(own.webView()).lastLoadedUrl!!.startsWith("file:///android_asset/player-ui.html?"))
    }

    @Test
    fun `only valid style URLs reach the page, and a disabled UI loads none`() {
        // "no url" is not a usable URL, so uicss arrives empty, while the file URL for the
        // supplemental stylesheet is passed on encoded.
        val style = StyleConfig(playerUiCss = "no url", supplementalPlayerUiCss = "file:///android_asset/extra.css")
        val url = shadowOf(shownView(newPlayer(PlayerConfig("test-key", styleConfig = style))).webView()).lastLoadedUrl!!
        assertTrue(url, url.contains("?uicss=&uijs=file%3A%2F%2F%2Fandroid_asset%2Fbitmovinplayer-ui%2Ejs&supplementaluicss=file%3A%2F%2F%2Fandroid_asset%2Fextra%2Ecss"))

        val noUi = PlayerView(activity, newPlayer(PlayerConfig("test-key", styleConfig = StyleConfig(isUiEnabled = false))))
        // With the UI turned off the view adds no WebView at all, not merely one without a page.
        assertTrue((0 until noUi.childCount).none { noUi.getChildAt(it) is WebView })
    }

    @Test
    fun `the page's bridge calls control the player and its events go back to the page once it is ready`() {
        val player = newPlayer()
        val view = shownView(player)
        val bridge = view.bridge()
        // Waits for a positive duration, so the source-load events have already fired before the
        // page reports ready.
        player.load(clip()); until("loaded") { player.duration > 0 }
        // Until the page reports ready, events wait; then they go out in order, before the size request.
        assertEquals(emptyList<String>(), view.scripts())
        bridge.uiReady()
        // uiReady flushes the held events first and sends requestUiSizes last.
        assertEquals("requestUiSizes();", view.scripts().last())
        val queued = view.scripts().map { it.eventName() }
        // indexOf gives -1 for a missing name, so the range check fails if onSourceLoad is
        // missing, if onSourceLoaded is missing, or if they are out of order.
        assertTrue(queued.toString(), queued.indexOf("onSourceLoad") in 0 until queued.indexOf("onSourceLoaded"))
        assertEquals(10.0, bridge.getDuration(), 0.01)
        assertFalse(bridge.isLive())

        bridge.play(); until("playing") { player.isPlaying }
        // Waits until the bridge reports a time past zero and a time-change event has reached the
        // page.
        until("time") { bridge.getCurrentTime() > 0.0 && view.scripts().any { it.eventName() == "onTimeChanged" } }
        bridge.seek(6.0); until("seeked") { player.currentTime >= 6.0 }
        bridge.pause(); until("paused") { player.isPaused }
        bridge.mute(); idle()
        assertTrue(player.isMuted)
        // Only scripts sent after the queue was flushed are checked; membership is tested, not
        // order.
        val names = view.scripts().drop(queued.size).map { it.eventName() }
        listOf("onPlay", "onPlaying", "onTimeChanged", "onSeek", "onSeeked", "onPaused", "onMuted")
            .forEach { assertTrue("$it in $names", names.contains(it)) }
    }

    @Test
    fun `fullscreen requests from the page reach the handler and come back as events`() {
        val view = shownView(newPlayer())
        val bridge = view.bridge()
        // After ready, the only script sent is the size request, which is why later checks drop
        // the first script.
        bridge.uiReady(); idle()
        // Without a handler the request goes nowhere.
        bridge.enterFullscreen(); idle()
        // With no handler the bridge still reports not fullscreen, and no script beyond the size
        // request goes to the page.
        assertFalse(bridge.isFullscreen())
        assertEquals(listOf("requestUiSizes();"), view.scripts())

        val handler = RecordingFullscreenHandler()
        // Setting a handler sends onFullscreenEnabled to the page, which is the first event
        // expected below.
        view.setFullscreenHandler(handler); idle()
        bridge.enterFullscreen(); idle()
        assertTrue(bridge.isFullscreen())
        bridge.exitFullscreen(); idle()
        assertFalse(bridge.isFullscreen())
        // Each bridge request reached the handler exactly once.
        assertEquals(listOf("enter", "exit"), handler.calls)
        // drop(1) skips the requestUiSizes script sent at ready.
        assertEquals(listOf("onFullscreenEnabled", "onFullscreenEnter", "onFullscreenExit"),
            view.scripts().drop(1).map { it.eventName() })
    }

    @Test
    fun `lifecycle calls reach the player and the fullscreen handler, and destroy releases the UI`() {
        val player = newPlayer()
        val view = shownView(player)
        val handler = RecordingFullscreenHandler()
        // The handler is set before any lifecycle call, so it sees every resume, pause and destroy
        // that follows.
        view.setFullscreenHandler(handler)
        player.load(clip()); until("Ready") { player.duration > 0 }
        view.onStart(); view.onResume()
        player.play(); until("playing") { player.isPlaying }

        // The test expects onStop to leave no entry in the handler's log, which has only resume,
        // pause and destroy.
        view.onPause(); view.onStop(); idle()
        // Going to the background pauses local playback.
        assertTrue(player.isPaused)
        view.onStart(); view.onResume(); idle()
        // Returning to the foreground does not resume playback on its own.
        assertTrue(player.isPaused)

        // The WebView is captured before destroy, because destroy removes it from the view.
        val webView = view.webView()
        player.unload(); idle(50)
        // Removed so that tearDown does not touch this player after the view has been destroyed.
        players.remove(player)
        view.onDestroy(); idle()
        // Two resume/pause pairs from the lifecycle calls above, then destroy.
        assertEquals(listOf("resume", "pause", "resume", "destroy"), handler.calls)
        assertTrue(shadowOf(webView).wasDestroyCalled())
        assertTrue((0 until view.childCount).none { view.getChildAt(it) is WebView })
        assertNull(view.player)
    }

    @Test
    fun `subtitle cues of the player show in the subtitle view until the source is unloaded or fails`() {
        val player = newPlayer()
        val subtitleView = SubtitleView(activity).apply { setPlayer(player) }
        // SubtitleView shows cues through the ExoPlayer SubtitleView it holds as its first child.
        val exoView = subtitleView.getChildAt(0) as com.google.android.exoplayer2.ui.SubtitleView
        // The player's own emitter, into which its subtitle track manager sends cue events.
        @Suppress("UNCHECKED_CAST")
        val emitter = ReflectionHelpers.getField<Any>(player, "eventEmitter") as TypedEventEmitter<Event, PrivateEvent>
        val first = Cue(0.0, 4.0, "Hello", null)
        // The two cues overlap between 1 and 4 seconds, so both can be active together.
        val second = Cue(1.0, 5.0, "subtitles", null)
        player.load(clip()); until("loaded") { player.duration > 0 }

        // Events are emitted straight into the player's emitter, so the cue times are not compared
        // with playback time.
        emitter.emit(PlayerEvent.CueEnter(first)); emitter.emit(PlayerEvent.CueEnter(second)); idle()
        // Active cues are listed in the order they entered.
        assertEquals(listOf("Hello", "subtitles"), exoView.cues.map { it.text.toString() })
        emitter.emit(PlayerEvent.CueExit(first)); idle()
        // An exit removes only the matching cue.
        assertEquals(listOf("subtitles"), exoView.cues.map { it.text.toString() })
        player.unload(); idle()
        // isNullOrEmpty is used because the ExoPlayer view may hold no cue list at all after
        // clearing.
        assertTrue(exoView.cues.isNullOrEmpty())

        // A player error detaches the view: later cues no longer show.
        emitter.emit(PlayerEvent.Error(PlayerErrorCode.General, "failed")); idle()
        emitter.emit(PlayerEvent.CueEnter(first)); idle()
        // After the error, a CueEnter that would have shown before is no longer shown.
        assertTrue(exoView.cues.isNullOrEmpty())
    }

    @Test
    fun `XML attributes configure the player the view creates, or leave the view without one`() {
        // The attributes set a stylesheet URL and turn on muting and autoplay for the player the
        // view builds.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.style_playerUiCss, "file:///android_asset/custom.css")
            .addAttribute(R.attr.playback_isMuted, "true")
            .addAttribute(R.attr.playback_isAutoPlay, "true")
            .build()
        val view = PlayerView(activity, attrs)
        val config = view.player!!.config.also { players += view.player!! }
        assertEquals("file:///android_asset/custom.css", config.styleConfig.playerUiCss)
        // Only the stylesheet was set, so the script keeps its default asset URL.
        assertEquals("file:///android_asset/bitmovinplayer-ui.js", config.styleConfig.playerUiJs)
        assertTrue(config.playbackConfig.isMuted)
        assertTrue(config.playbackConfig.isAutoplayEnabled)
        // The custom stylesheet also reaches the page URL, encoded there as custom%2Ecss.
        assertTrue(shadowOf(view.webView()).lastLoadedUrl!!.contains("custom%2Ecss"))

        // With initialize_player set to "false" the view creates no player, so nothing is added to
        // players.
        val empty = PlayerView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.initialize_player, "false").build())
        assertNull(empty.player)
    }
}
