/*
 * Robolectric tests that drive the demo app through its catalog, its playback screen with a real
 * player, re-creation, the theme picker, VR and rotation. Playback tests serve short WAV clips
 * from LocalStreamServer, wrap them as a sample and start PlaybackActivity with it as an extra.
 * Every wait goes through until, which keeps advancing the main looper against a wall-clock limit.
 * tearDown releases the last playback screen and the server and clears Picasso's singleton, so the
 * next test's application can set it again.
 */
package com.bitmovin.demo.player

import android.app.ActivityManager
import android.app.AlertDialog
import android.content.pm.ConfigurationInfo
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bitmovin.demo.player.catalog.SectionBuilder
import com.bitmovin.demo.player.sample.model.DetailItem
import com.bitmovin.demo.player.sample.model.SampleConfig
import com.bitmovin.demo.player.sample.wrapper.VideoSampleWrapper
import com.bitmovin.player.LocalStreamServer
import com.bitmovin.player.PlayerView
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.deficiency.exception.LicenseKeyMissingException
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.api.vr.VrConfig
import com.bitmovin.player.api.vr.VrContentType
import com.squareup.picasso.Picasso
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DemoAppTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own server, and
     * tearDown closes it.
     */
    private val server = LocalStreamServer()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Holds the controller of the last playback screen so tearDown can release it; tests that
     * build their own controller also store it here.
     */
    private var playback: ActivityController<PlaybackActivity>? = null

    @After fun tearDown() {
        // runCatching stops a failing unload or lifecycle step from skipping the server close and
        // the Picasso reset. idle(100) gives the unload time before the activity is torn down.
        playback?.run { runCatching { get().player?.unload(); idle(100); pause().stop().destroy() } }
        server.close()
        // The application sets Picasso's singleton once per process; each test starts the application anew.
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Moves the paused looper's clock forward by ms and runs each task that falls due; with 0 it
     * runs only what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun until(what: String, cond: () -> Boolean) {
        // Gives up after 15 s of wall time. Each round moves the looper 20 ms ahead and sleeps 2
        // ms so other threads also get to run.
        val end = System.currentTimeMillis() + 15_000
        while (!cond()) { check(System.currentTimeMillis() < end) { "timed out waiting for $what" }; idle(20); Thread.sleep(2) }
    }
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
    /**
     * Finds the first TextView whose text matches exactly, depth-first and whether it is shown or
     * not; returns null when none matches.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /**
     * Assumes the PlayerView is the container's first child; the cast throws if another view sits
     * there.
     */
    private val PlaybackActivity.player: Player?
        get() = (findViewById<ViewGroup>(R.id.container_player).getChildAt(0) as PlayerView).player
    private fun AppCompatActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /** The project holds no key: tests give the app one of their own through the manifest meta-data. */
    private fun giveLicenseKey() {
        // Writes into the package info Robolectric keeps for the app, so this must run before the
        // activity is built.
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
        info.metaData = (info.metaData ?: Bundle()).apply { putString("BITMOVIN_PLAYER_LICENSE_KEY", "test-key") }
    }

    /**
     * Each title becomes one playlist entry: a 10-second WAV at /title.wav with one Codec detail.
     * sample("First", "Second") therefore gives a playlist of two.
     */
    private fun sample(vararg titles: String) = VideoSampleWrapper(titles.map { title ->
        val source = SourceConfig(server.serve("/$title.wav", LocalStreamServer.wav(10)), SourceType.Progressive)
        SampleConfig(PlayerConfig(), source.apply { this.title = title }).apply { details = mutableListOf(DetailItem("Codec", title)) }
    }, "Test")

    /**
     * Returns the activity after setup and records its controller for tearDown.
     */
    private fun openPlayback(sample: VideoSampleWrapper): PlaybackActivity {
        val intent = Intent(app, PlaybackActivity::class.java).putExtra("video_sample_wrapper", sample).putExtra("title", "Test")
        return Robolectric.buildActivity(PlaybackActivity::class.java, intent).also { playback = it }.setup().get()
    }

    @Test
    @Config(qualifiers = "w411dp-h3000dp")
    fun `the start shows every catalog section and a tapped sample opens the playback screen`() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The dashboard is built from the splash's first started intent, as on a real start.
        val next = shadowOf(splash).nextStartedActivity
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, next).setup().get()
        idle()
        val shown = texts(dashboard.window.decorView)
        val sections = SectionBuilder.getSections()
        for (section in sections) {
            assertTrue(section.header, section.header in shown)
            section.items.forEach { assertTrue(it.firstConfig.sourceConfig!!.title!!, it.firstConfig.sourceConfig!!.title in shown) }
        }
        // For example, a first section of 7 items has to show "7 videos".
        assertTrue(shown.toString(), "${sections[0].items.size} videos" in shown)
        // The AES-128 sample lists its protection with the HLS details.
        val aes = sections.flatMap { it.items }.first { it.firstConfig.sourceConfig?.description == "AES-128" }.firstConfig.details
        assertEquals(setOf("HLS", "AES-128"), aes.filter { it.keyText in setOf("Streaming format", "Content protection") }.map { it.valueText }.toSet())
        // The first DASH and HLS samples list their own streaming format last.
        for (format in listOf("DASH", "HLS")) assertEquals(format, sections.first { it.header == format }.items[0].firstConfig.details.last { it.keyText == "Streaming format" }.valueText)

        // Takes the last collapsed section whose first title appears exactly once, so withText
        // below can only find that sample's own card.
        val section = sections.last { s -> !s.isExpanded && shown.count { it == s.items[0].firstConfig.sourceConfig!!.title } == 1 }
        val card = dashboard.window.decorView.withText(section.items[0].firstConfig.sourceConfig!!.title!!)!!
        // Climbs from the title to the nearest ancestor with a click listener, and that ancestor
        // stands for the card.
        generateSequence(card) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        val started = shadowOf(dashboard).nextStartedActivity
        assertEquals(PlaybackActivity::class.java.name, started.component!!.className)
        assertEquals(section.header, started.getStringExtra("title"))
        assertEquals(section.items[0].firstConfig.sourceConfig!!.url,
            started.getParcelableExtra<VideoSampleWrapper>("video_sample_wrapper")!!.firstConfig.sourceConfig!!.url)
    }

    @Test
    fun `the dashboard menu opens the own stream screen and dragging raises the action bar`() {
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        idle()
        val actionBar = dashboard.supportActionBar!!
        assertEquals(0f, actionBar.elevation)
        val list = dashboard.findViewById<RecyclerView>(R.id.recycler_view)
        val t = SystemClock.uptimeMillis()
        // A drag from y 600 up to y 300 scrolls the list away from its top, and only then does the
        // action bar gain elevation.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 600f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100f, 300f, 0))
        assertTrue(actionBar.elevation > 0f)

        // The menu item's action view in the action bar passes its click back through the menu.
        dashboard.window.decorView.withText(dashboard.getString(R.string.action_play_own_stream))!!.performClick()
        assertEquals(PlayOwnStreamActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
    }

    @Test
    fun `the playback screen loads the sample, shows its details and plays`() {
        giveLicenseKey()
        val activity = openPlayback(sample("Clip"))
        // The duration text fills in once the source is loaded, so it marks readiness; 00:10
        // matches the 10-second clip.
        until("duration") { activity.text(R.id.tv_video_duration).isNotEmpty() }
        assertEquals("Clip", activity.text(R.id.tv_video_title))
        assertEquals("00:10", activity.text(R.id.tv_video_duration))
        assertTrue(texts(activity.window.decorView).containsAll(listOf("Codec", "Clip")))
        // A sample with one source hides the next button.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btn_next).visibility)
        until("poster behind the player") { activity.findViewById<ImageView>(R.id.ic_iv_background)!!.drawable != null }
        val player = activity.player!!
        // Only a time above 1 s shows that playback is really advancing, not merely that play was
        // called.
        player.play(); until("playing") { player.currentTime > 1 }
    }

    @Test
    fun `a playlist sample moves on with next`() {
        giveLicenseKey()
        val activity = openPlayback(sample("First", "Second"))
        until("Ready") { activity.text(R.id.tv_video_duration).isNotEmpty() }
        activity.findViewById<View>(R.id.btn_next).performClick()
        until("second source") { activity.text(R.id.tv_video_title) == "Second" }
        // The screen reports a playlist transition with a toast naming both titles.
        assertEquals("Transitioned from First to Second", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun `the theme picker re-creates the player where it was`() {
        giveLicenseKey()
        val activity = openPlayback(sample("Clip"))
        val old = activity.player!!
        until("Ready") { activity.text(R.id.tv_video_duration).isNotEmpty() }
        // Seeks to 4 s, a position a fresh player would not start at, so the later check shows the
        // position was carried over.
        old.seek(4.0); until("seeked") { old.currentTime >= 4.0 }
        shadowOf(activity).clickMenuItem(R.id.action_player_theme)
        idle()
        // The system re-creates the screen while the picker is open; the picker comes back and serves the new screen.
        val shown = playback!!.recreate().get()
        idle()
        // The picker shown again after re-creation is the latest dialog; choosing rainbow-ui and
        // confirming builds a new player with that stylesheet.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.window!!.decorView.withText("rainbow-ui")!!.performClick()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); idle()
        val player = shown.player!!
        // A different instance proves the player was rebuilt, and the wait below proves it went on
        // from the old position.
        assertNotSame(old, player)
        assertEquals("file:///android_asset/rainbow-ui.css", player.config.styleConfig.supplementalPlayerUiCss)
        until("position restored") { player.currentTime >= 4.0 }
    }

    @Test
    fun `a re-created playback screen goes on where it was`() {
        giveLicenseKey()
        val controller = Robolectric.buildActivity(PlaybackActivity::class.java,
            Intent(app, PlaybackActivity::class.java).putExtra("video_sample_wrapper", sample("Clip"))).also { playback = it }.setup()
        val old = controller.get().player!!
        until("Ready") { controller.get().text(R.id.tv_video_duration).isNotEmpty() }
        old.seek(4.0); until("seeked") { old.currentTime >= 4.0 }
        // Re-creation goes through the saved state alone, with no theme change involved.
        controller.recreate()
        val player = controller.get().player!!
        assertNotSame(old, player)
        until("position restored") { player.currentTime >= 4.0 }
    }

    @Test
    fun `a VR sample needs OpenGL ES 2_0 and gets the gyroscope`() {
        giveLicenseKey()
        // A content type other than None makes the source VR.
        val vr = sample("Sphere").apply { firstConfig.sourceConfig!!.vrConfig = VrConfig(VrContentType.Single) }
        // Without reported OpenGL ES 2.0 support, the screen shows a toast and finishes during
        // setup.
        assertTrue(openPlayback(vr).isFinishing)
        assertEquals(app.getString(R.string.alert_gles2_not_supported), ShadowToast.getTextOfLatestToast())

        // 0x20000 is how ConfigurationInfo writes OpenGL ES 2.0, the version the test name asks
        // for.
        shadowOf(app.getSystemService(ActivityManager::class.java))
            .setDeviceConfigurationInfo(ConfigurationInfo().apply { reqGlEsVersion = 0x20000 })
        val activity = openPlayback(vr)
        until("Ready") { activity.text(R.id.tv_video_duration).isNotEmpty() }
        // Once the VR source is active, the gyroscope counts as enabled.
        assertTrue(activity.player!!.vr.isGyroscopeEnabled)
    }

    @Test
    fun `rotating enters and leaves fullscreen`() {
        giveLicenseKey()
        val controller = Robolectric.buildActivity(PlaybackActivity::class.java,
            Intent(app, PlaybackActivity::class.java).putExtra("video_sample_wrapper", sample("Clip"))).also { playback = it }.setup()
        val view = controller.get().findViewById<ViewGroup>(R.id.container_player).getChildAt(0) as PlayerView
        // +land switches the qualifiers to landscape, and configurationChange hands the new
        // configuration to the activity. The PlayerView captured earlier is the one checked
        // afterwards.
        RuntimeEnvironment.setQualifiers("+land"); controller.configurationChange(); idle()
        assertTrue(view.isFullscreen)
        // Returning to portrait has to leave fullscreen again.
        RuntimeEnvironment.setQualifiers("+port"); controller.configurationChange(); idle()
        assertFalse(view.isFullscreen)
    }

    @Test(expected = LicenseKeyMissingException::class)
    fun `without a licence key the playback screen ends in LicenseKeyMissingException`() {
        // No giveLicenseKey here, so building the screen throws out of setup.
        openPlayback(sample("Clip"))
    }
}
