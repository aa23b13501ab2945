package com.bitmovin.player.vr

import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.bitmovin.player.LocalStreamServer
import com.bitmovin.player.PlayerView
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.api.vr.VrConfig
import com.bitmovin.player.api.vr.VrContentType
import com.bitmovin.player.api.vr.VrViewingWindowConfig
import com.bitmovin.player.api.vr.orientation.Vector3
import com.bitmovin.player.api.vr.orientation.ViewingDirection
import com.bitmovin.player.vr.touch.TouchOrientationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
    private val rotationSensor = ShadowSensor.newInstance(Sensor.TYPE_GAME_ROTATION_VECTOR)
    private val events = mutableListOf<Event>()
    private var player: Player? = null

    @Before
    fun setUp() {
        // The device's rotation vector sensor, which the player's gyroscopic provider reads.
        shadowOf(sensorManager).addSensor(rotationSensor)
    }

    @After
    fun tearDown() {
        player?.run { if (source != null) unload(); repeat(20) { idle(20); Thread.sleep(5) }; destroy() }
        idle(); server.close()
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun directionChanges() = events.count { it is PlayerEvent.VrViewingDirectionChange }

    private fun loadVr(vrConfig: VrConfig): Player = Player.create(context, PlayerConfig("test-key")).also { p ->
        player = p
        p.on(PlayerEvent.VrViewingDirectionChange::class.java) { events += it }
        p.on(PlayerEvent.VrStereoChanged::class.java) { events += it }
        p.on(PlayerEvent.Ready::class.java) { events += it }
        p.load(SourceConfig(server.serve("/360.wav", LocalStreamServer.wav(10)), SourceType.Progressive).apply {
            this.vrConfig = vrConfig
        })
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
    private fun attachView(p: Player): Pair<PlayerView, VrGlRenderer> {
        val view = PlayerView(context, p)
        fun find(v: View): VrGlSurfaceView? = v as? VrGlSurfaceView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val renderer = find(view)!!.vrController as VrGlRenderer
        renderer.onSurfaceCreated(null, null)
        renderer.onSurfaceChanged(null, 1920, 1080)
        idle()
        return view to renderer
    }

    private fun assertDirection(pitch: Double, yaw: Double, actual: ViewingDirection) {
        assertEquals("pitch", pitch, actual.pitch, 0.5)
        assertEquals("yaw", yaw, actual.yaw, 0.5)
    }

    @Test
    fun vrSourceStartsAtItsStartPosition() {
        val p = loadVr(VrConfig(VrContentType.Single, startPosition = 90.0))
        assertDirection(0.0, 90.0, p.vr.viewingDirection)
    }

    @Test
    fun setAndMoveStayInTheViewingWindowAndReportPastTheThresholdOncePerInterval() {
        val p = loadVr(VrConfig(VrContentType.Single, startPosition = 10.0,
            viewingWindow = VrViewingWindowConfig(maxPitch = 30.0, maxYaw = 180.0, minPitch = -30.0, minYaw = 0.0)))
        p.vr.isGyroscopeEnabled = false
        val renderer = attachView(p).second

        p.vr.viewingDirection = ViewingDirection(60.0, 0.0, 200.0)
        assertDirection(30.0, 180.0, p.vr.viewingDirection)
        p.vr.moveViewingDirection(Vector3(-10.0, -30.0, 0.0))
        assertDirection(20.0, 150.0, p.vr.viewingDirection)
        p.vr.moveViewingDirection(Vector3(0.0, -160.0, 0.0))
        assertDirection(20.0, 0.0, p.vr.viewingDirection)

        p.vr.viewingDirectionChangeEventInterval = 0.5
        p.vr.viewingDirectionChangeThreshold = 5.0
        renderer.onDrawFrame(null)
        p.vr.moveViewingDirection(Vector3(0.0, 10.0, 0.0))
        renderer.onDrawFrame(null)
        assertEquals("not before the interval", 0, directionChanges())
        Thread.sleep(600)
        renderer.onDrawFrame(null)
        assertEquals(1, directionChanges())
        p.vr.moveViewingDirection(Vector3(0.0, 10.0, 0.0))
        renderer.onDrawFrame(null)
        assertEquals("at most once per interval", 1, directionChanges())
        Thread.sleep(600)
        renderer.onDrawFrame(null)
        assertEquals(2, directionChanges())
        p.vr.moveViewingDirection(Vector3(0.0, 3.0, 0.0))
        Thread.sleep(600)
        renderer.onDrawFrame(null)
        assertEquals("not within the threshold", 2, directionChanges())
    }

    /** A rotation vector reading for the device held upright, turned by [heading] degrees. */
    private fun reading(heading: Double): FloatArray {
        // Upright: 90 degrees about the device's x axis, then the heading about the world's z axis.
        val h = Math.toRadians(heading) / 2
        val u = Math.PI / 4
        return floatArrayOf((cos(h) * sin(u)).toFloat(), (sin(h) * sin(u)).toFloat(), (sin(h) * cos(u)).toFloat())
    }

    @Test
    fun gyroscopeReadingsTurnTheViewingDirection() {
        val p = loadVr(VrConfig(VrContentType.Single, startPosition = 40.0))
        val renderer = attachView(p).second
        p.vr.isGyroscopeEnabled = true
        val shadowSensors = shadowOf(sensorManager)
        assertTrue(shadowSensors.getListeners().isNotEmpty())

        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotationSensor).setValues(reading(0.0)).build())
        renderer.onDrawFrame(null)
        assertDirection(0.0, 40.0, p.vr.viewingDirection)
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotationSensor).setValues(reading(30.0)).build())
        renderer.onDrawFrame(null)
        assertDirection(0.0, 10.0, p.vr.viewingDirection)

        // A new touch provider (the view's surface was created again) and switching the gyroscope
        // off keep the direction the gyroscope turned to.
        p.vr.touchOrientationProvider = TouchOrientationProvider().apply { enable() }
        renderer.onDrawFrame(null)
        assertDirection(0.0, 10.0, p.vr.viewingDirection)
        p.vr.isGyroscopeEnabled = false
        renderer.onDrawFrame(null)
        assertDirection(0.0, 10.0, p.vr.viewingDirection)
        assertTrue(shadowSensors.getListeners().isEmpty())
    }

    @Test
    fun touchDragsTurnTheViewingDirection() {
        val p = loadVr(VrConfig(VrContentType.Single))
        p.vr.isGyroscopeEnabled = false
        val (view, renderer) = attachView(p)
        assertTrue(p.vr.isTouchControlEnabled)
        val density = context.resources.displayMetrics.density
        val t = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float, y: Float) =
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x * density, y * density, 0))
        touch(MotionEvent.ACTION_DOWN, 100f, 100f)
        touch(MotionEvent.ACTION_MOVE, 150f, 100f)
        touch(MotionEvent.ACTION_MOVE, 200f, 150f)
        touch(MotionEvent.ACTION_UP, 200f, 150f)
        renderer.onDrawFrame(null)
        // 0.2 degrees per dp: after the slop, a drag right turns the view left, a drag down turns it up.
        assertDirection(10.0, 340.0, p.vr.viewingDirection)

        p.vr.isTouchControlEnabled = false
        assertFalse(p.vr.isTouchControlEnabled)
    }

    @Test
    fun setStereoSwitchesTheStereoDelegate() {
        val p = loadVr(VrConfig(VrContentType.Sbs, isStereo = true))
        assertTrue(p.vr.isStereo)
        p.vr.isStereo = false
        p.vr.isStereo = false
        assertFalse(p.vr.isStereo)
        assertEquals(listOf(true, false), events.filterIsInstance<PlayerEvent.VrStereoChanged>().map { it.isStereo })
    }
}
