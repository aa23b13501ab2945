/*
 * Tests the player's VR viewing direction: the start position, clamping to a viewing window,
 * throttled direction-change events, gyroscope input through a shadow rotation-vector sensor,
 * touch drags through a real view hierarchy, and stereo switching. loadVr creates the test's
 * single player, records VR and Ready events into events, loads a WAV source that carries the
 * VrConfig and waits for Ready. attachView builds a PlayerView, finds the renderer behind its
 * VrGlSurfaceView and calls the GL callbacks by hand. Tests call onDrawFrame before checking the
 * effect of sensor readings, touches or event thresholds.
 */
package com.bitmovin.player.vr

import android.app.Activity
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.bitmovin.player.LocalStreamServer
import com.bitmovin.player.PlayerView
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.api.ui.StyleConfig
import com.bitmovin.player.api.vr.VrConfig
import com.bitmovin.player.api.vr.VrContentType
import com.bitmovin.player.api.vr.VrViewingWindowConfig
import com.bitmovin.player.api.vr.orientation.Vector3
import com.bitmovin.player.api.vr.orientation.ViewingDirection
import com.bitmovin.player.ui.AttachedWebViewShadow
import com.bitmovin.player.ui.PlayerUiJavaScriptInterface
import com.bitmovin.player.vr.touch.TouchOrientationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.time.Duration
import kotlin.math.cos
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class VrTest {
    private val server = LocalStreamServer()
    private val context = RuntimeEnvironment.getApplication()
    private val sensorManager = context.getSystemService(SensorManager::class.java)
    /**
     * A game rotation vector sensor registered in setUp, so the gyroscopic provider finds a sensor
     * to listen to.
     */
    private val rotationSensor = ShadowSensor.newInstance(Sensor.TYPE_GAME_ROTATION_VECTOR)
    /**
     * Shared by loadVr's listeners and the assertions; a new test instance starts with an empty
     * list.
     */
    private val events = mutableListOf<Event>()
    private var player: Player? = null

    @Before
    fun setUp() {
        // The device's rotation vector sensor, which the player's gyroscopic provider reads.
        shadowOf(sensorManager).addSensor(rotationSensor)
    }

    @After
    fun tearDown() {
        // Twenty rounds of 20 ms of looper time and 5 ms of real sleep let the unload settle
        // before the player is destroyed.
        player?.run { if (source != null) unload(); repeat(20) { idle(20); Thread.sleep(5) }; destroy() }
        idle(); server.close()
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun directionChanges() = events.count { it is PlayerEvent.VrViewingDirectionChange }

    private fun loadVr(vrConfig: VrConfig, style: StyleConfig = StyleConfig()): Player = Player.create(context, PlayerConfig("test-key", styleConfig = style)).also { p ->
        player = p
        p.on(PlayerEvent.VrViewingDirectionChange::class.java) { events += it }
        p.on(PlayerEvent.VrStereoChanged::class.java) { events += it }
        p.on(PlayerEvent.Ready::class.java) { events += it }
        p.load(SourceConfig(server.serve("/360.wav", LocalStreamServer.wav(10)), SourceType.Progressive).apply {
            this.vrConfig = vrConfig
        })
        // Same 15-second polling as elsewhere, inlined; Ready is taken from the recorded events
        // rather than from player state.
        val end = System.currentTimeMillis() + 15_000
        while (events.none { it is PlayerEvent.Ready }) {
            check(System.currentTimeMillis() < end) { "no Ready" }
            idle(20); Thread.sleep(2)
        }
    }

    /**
     * The PlayerView draws VR sources through a VrGlSurfaceView. Robolectric runs no GL thread, so
     * the renderer gets the GL thread's calls here: the surface it creates reaches the player and
     * attaches the renderer and the touch provider.
     */
    private fun attachView(p: Player, shown: Boolean = false): Pair<PlayerView, VrGlRenderer> {
        // When shown, the view is placed in a set-up activity, so it gets a window, a layout and
        // touch dispatch from the root view.
        val view = if (!shown) PlayerView(context, p) else Robolectric.buildActivity(Activity::class.java).setup().get()
            .let { a -> PlayerView(a, p).also { a.setContentView(it) } }
        // Depth-first search that returns the first VrGlSurfaceView found, or null when the tree
        // has none.
        fun find(v: View): VrGlSurfaceView? = v as? VrGlSurfaceView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val renderer = find(view)!!.vrController as VrGlRenderer
        // Surface creation hands the surface to the player and attaches the renderer and touch
        // provider; no GL objects are passed here.
        renderer.onSurfaceCreated(null, null)
        // A 1920×1080 surface.
        renderer.onSurfaceChanged(null, 1920, 1080)
        idle(50) // a frame: the view and its children are laid out
        return view to renderer
    }

    /**
     * Directions match within 0.5 degrees.
     */
    private fun assertDirection(pitch: Double, yaw: Double, actual: ViewingDirection) {
        assertEquals("pitch", pitch, actual.pitch, 0.5)
        assertEquals("yaw", yaw, actual.yaw, 0.5)
    }

    @Test
    fun vrSourceStartsAtItsStartPosition() {
        val p = loadVr(VrConfig(VrContentType.Single, startPosition = 90.0))
        // startPosition becomes the yaw, with the pitch at 0.
        assertDirection(0.0, 90.0, p.vr.viewingDirection)
    }

    @Test
    fun setAndMoveStayInTheViewingWindowAndReportPastTheThresholdOncePerInterval() {
        val p = loadVr(VrConfig(VrContentType.Single, startPosition = 10.0,
            viewingWindow = VrViewingWindowConfig(maxPitch = 30.0, maxYaw = 180.0, minPitch = -30.0, minYaw = 0.0)))
        p.vr.isGyroscopeEnabled = false
        val renderer = attachView(p).second

        // Pitch 60 is clamped to maxPitch 30 and yaw 200 to maxYaw 180.
        p.vr.viewingDirection = ViewingDirection(60.0, 0.0, 200.0)
        assertDirection(30.0, 180.0, p.vr.viewingDirection)
        // The move adds to the clamped direction: pitch 30 − 10 = 20, yaw 180 − 30 = 150.
        p.vr.moveViewingDirection(Vector3(-10.0, -30.0, 0.0))
        assertDirection(20.0, 150.0, p.vr.viewingDirection)
        // Yaw 150 − 160 = −10 falls below minYaw 0 and is clamped there.
        p.vr.moveViewingDirection(Vector3(0.0, -160.0, 0.0))
        assertDirection(20.0, 0.0, p.vr.viewingDirection)

        // The interval is in seconds, hence the 600 ms sleeps below; changes of at most 5 degrees
        // are not reported.
        p.vr.viewingDirectionChangeEventInterval = 0.5
        p.vr.viewingDirectionChangeThreshold = 5.0
        renderer.onDrawFrame(null)
        // Yaw moves from 0 to 10, past the threshold.
        p.vr.moveViewingDirection(Vector3(0.0, 10.0, 0.0))
        renderer.onDrawFrame(null)
        assertEquals("not before the interval", 0, directionChanges())
        // 600 ms is longer than the 0.5 s interval, so the next frame may report.
        Thread.sleep(600)
        renderer.onDrawFrame(null)
        assertEquals(1, directionChanges())
        // A second 10-degree move inside the new interval is held back.
        p.vr.moveViewingDirection(Vector3(0.0, 10.0, 0.0))
        renderer.onDrawFrame(null)
        assertEquals("at most once per interval", 1, directionChanges())
        Thread.sleep(600)
        renderer.onDrawFrame(null)
        assertEquals(2, directionChanges())
        // A 3-degree move stays under the 5-degree threshold, so it is not reported even after the
        // interval.
        p.vr.moveViewingDirection(Vector3(0.0, 3.0, 0.0))
        Thread.sleep(600)
        renderer.onDrawFrame(null)
        assertEquals("not within the threshold", 2, directionChanges())
    }

    /** A rotation vector reading for the device held upright, turned by [heading] degrees. */
    private fun reading(heading: Double): FloatArray {
        // Upright: 90 degrees about the device's x axis, then the heading about the world's z axis.
        val h = Math.toRadians(heading) / 2
        // Half of the 90-degree tilt; the quaternion is the heading about z times the tilt about
        // x.
        val u = Math.PI / 4
        // Only x, y and z are returned; a rotation vector's w follows from the unit norm. For
        // heading 0 this gives (0.707, 0, 0).
        return floatArrayOf((cos(h) * sin(u)).toFloat(), (sin(h) * sin(u)).toFloat(), (sin(h) * cos(u)).toFloat())
    }

    @Test
    fun gyroscopeReadingsTurnTheViewingDirection() {
        val p = loadVr(VrConfig(VrContentType.Single, startPosition = 40.0))
        val renderer = attachView(p).second
        p.vr.isGyroscopeEnabled = true
        val shadowSensors = shadowOf(sensorManager)
        // Turning the gyroscope on registers a sensor listener.
        assertTrue(shadowSensors.getListeners().isNotEmpty())

        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotationSensor).setValues(reading(0.0)).build())
        renderer.onDrawFrame(null)
        // A heading of 0 leaves the start yaw of 40.
        assertDirection(0.0, 40.0, p.vr.viewingDirection)
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotationSensor).setValues(reading(30.0)).build())
        renderer.onDrawFrame(null)
        // Turning the device 30 degrees lowers the yaw from 40 to 10.
        assertDirection(0.0, 10.0, p.vr.viewingDirection)

        // A new touch provider (the view's surface was created again) and switching the gyroscope
        // off keep the direction the gyroscope turned to.
        p.vr.touchOrientationProvider = TouchOrientationProvider().apply { enable() }
        renderer.onDrawFrame(null)
        assertDirection(0.0, 10.0, p.vr.viewingDirection)
        p.vr.isGyroscopeEnabled = false
        renderer.onDrawFrame(null)
        assertDirection(0.0, 10.0, p.vr.viewingDirection)
        // Turning the gyroscope off unregisters the listener.
        assertTrue(shadowSensors.getListeners().isEmpty())
    }

    /** Touches the shown [view] through its window, as Android delivers them: down, moves, up, at [points] in dp within the view. */
    private fun gesture(view: View, vararg points: Pair<Float, Float>) {
        // Points are given in dp and scaled by the display density into pixels.
        val density = context.resources.displayMetrics.density
        // The view's offset in its window moves the points into window coordinates.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        // The first point is DOWN, the last UP and any in between MOVE; with two points that is a
        // tap.
        points.forEachIndexed { i, (x, y) ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == points.lastIndex) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            // Every event shares one timestamp and goes through the root view, so Android's own
            // hit testing picks the child that handles it.
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + x * density, at[1] + y * density, 0))
        }
    }

    @Test
    fun touchDragsTurnTheViewingDirectionWithoutUi() {
        // With the UI disabled there is no WebView over the video to take touches.
        val p = loadVr(VrConfig(VrContentType.Single, startPosition = 90.0), StyleConfig(isUiEnabled = false))
        p.vr.isGyroscopeEnabled = false
        val (view, renderer) = attachView(p, shown = true)
        // Touch control is on without being set.
        assertTrue(p.vr.isTouchControlEnabled)
        // 70 dp right and 40 dp up: 0.2 degrees per dp, a drag right turns the view left, a drag up turns it down.
        gesture(view, 100f to 200f, 170f to 160f, 170f to 160f)
        renderer.onDrawFrame(null)
        // Yaw 90 − 70 × 0.2 = 76 and pitch 0 − 40 × 0.2 = −8.
        assertDirection(-8.0, 76.0, p.vr.viewingDirection)

        p.vr.isTouchControlEnabled = false
        assertFalse(p.vr.isTouchControlEnabled)
    }

    /** What the page's requestUiSizes reports to the bridge for its control bar of [bar] CSS px at the bottom, run in Rhino. */
    private fun pageUiSizes(innerHeight: Double, bar: Double, ratio: Double): List<Double> {
        // Runs Rhino in interpreted mode.
        val js = org.mozilla.javascript.Context.enter().apply { optimizationLevel = -1 }
        try {
            val scope = js.initStandardObjects()
            // Stubs for the page: window.Android.setUiSizes stores its two arguments as
            // "top,bottom", and every element's rect spans the bottom bar px of the window.
            js.evaluateString(scope, """
                var sizes, window = { Android: { setUiSizes: function (t, b) { sizes = t + ',' + b; } }, innerHeight: $innerHeight, devicePixelRatio: $ratio };
                var document = { addEventListener: function () {}, getElementById: function (id) {
                  return { getBoundingClientRect: function () { return { top: ${innerHeight - bar}, bottom: $innerHeight }; } }; } };
                """, "page", 1, null)
            // The real UI script from the assets runs against these stubs.
            js.evaluateString(scope, context.assets.open("bitmovinplayer-ui.js").reader().readText(), "bitmovinplayer-ui.js", 1, null)
            // Calls the script's requestUiSizes and splits the stored "top,bottom" string into two
            // numbers.
            return js.evaluateString(scope, "window.requestUiSizes(); sizes", "call", 1, null).toString().split(",").map { it.toDouble() }
        } finally {
            // Context.exit pairs with enter even when evaluation throws.
            org.mozilla.javascript.Context.exit()
        }
    }

    /**
     * This test alone installs AttachedWebViewShadow, so the WebView takes its laid-out frame and
     * can receive touches.
     */
    @Test
    @Config(shadows = [AttachedWebViewShadow::class])
    fun withTheWebUiDragsOnTheVideoTurnTheViewAndTheControlBarKeepsItsTouches() {
        val p = loadVr(VrConfig(VrContentType.Single, startPosition = 90.0))
        p.vr.isGyroscopeEnabled = false
        val (view, renderer) = attachView(p, shown = true)
        val webView = (0 until view.childCount).map { view.getChildAt(it) }.filterIsInstance<WebView>().single()
        val density = context.resources.displayMetrics.density.toDouble()
        // The WebView's height in dp, which is used as the page's innerHeight in CSS px.
        val height = webView.height / density
        // A 48 px control bar at the bottom of the page.
        val (top, bottom) = pageUiSizes(height, 48.0, density)
        (shadowOf(webView).getJavascriptInterface("Android") as PlayerUiJavaScriptInterface).setUiSizes(top, bottom)
        // Masked actions that reach the page: 0 is DOWN, 1 UP, 2 MOVE.
        val pageTouches = mutableListOf<Int>()
        // The page takes the touches that reach it, as a device's WebView does.
        webView.setOnTouchListener { _, e -> pageTouches += e.actionMasked; true }

        // Starts at 200 dp and ends at 160 dp, both above the control bar, so the drag turns the
        // view as in the test without UI.
        gesture(view, 100f to 200f, 170f to 160f, 170f to 160f)
        renderer.onDrawFrame(null)
        assertDirection(-8.0, 76.0, p.vr.viewingDirection)
        // A tap and a drag on the control bar reach the page and leave the direction alone.
        pageTouches.clear()
        // 20 dp above the bottom lies inside the 48 px bar; this gesture is a tap.
        gesture(view, 100f to height.toFloat() - 20, 100f to height.toFloat() - 20)
        gesture(view, 100f to height.toFloat() - 20, 180f to height.toFloat() - 20, 180f to height.toFloat() - 20)
        renderer.onDrawFrame(null)
        assertDirection(-8.0, 76.0, p.vr.viewingDirection)
        // The tap gives DOWN and UP, and the three-point drag gives DOWN, MOVE and UP.
        assertEquals(listOf(0, 1, 0, 2, 1), pageTouches)
    }

    @Test
    fun setStereoSwitchesTheStereoDelegate() {
        val p = loadVr(VrConfig(VrContentType.Sbs, isStereo = true))
        assertTrue(p.vr.isStereo)
        p.vr.isStereo = false
        // Setting the same value a second time sends no further event.
        p.vr.isStereo = false
        assertFalse(p.vr.isStereo)
        // The load reports true, and the two false assignments together add a single false.
        assertEquals(listOf(true, false), events.filterIsInstance<PlayerEvent.VrStereoChanged>().map { it.isStereo })
    }
}
