/*
 * Exercises offline downloads under Robolectric. A manager fetches the options for a DASH or HLS
 * stream from OfflineStreamServer; the test marks tracks for download and processes them, and the
 * service-start intents that result are handed by hand to a BitmovinDownloadService built with
 * Robolectric. The listener records each callback as a string in calls. until keeps pumping the
 * main looper and the pending service starts while it polls a condition over calls, the server's
 * counters or the temp folder. Further tests cover suspend and resume, deleteAll, a missing
 * network, write failures through the shadow sink below, and the service's licence-key check and
 * notifications.
 */
package com.bitmovin.player.offline

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import android.system.ErrnoException
import android.system.OsConstants
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.deficiency.ErrorEvent
import com.bitmovin.player.api.deficiency.exception.LicenseKeyMissingException
import com.bitmovin.player.api.deficiency.exception.NoConnectionException
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.offline.OfflineContentManager
import com.bitmovin.player.api.offline.OfflineContentManagerListener
import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.api.offline.options.OfflineOptionEntry
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState.Downloaded
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState.Failed
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState.NotDownloaded
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.offline.service.BitmovinBaseDownloadService
import com.bitmovin.player.offline.service.BitmovinDownloadService
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.cache.CacheDataSink
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

@RunWith(RobolectricTestRunner::class)
class OfflineTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = OfflineStreamServer()
    private val folder: File = Files.createTempDirectory("offline").toFile()
    /**
     * Appended to by the listener and read by the polling test thread; CopyOnWriteArrayList lets a
     * reader iterate while a callback appends.
     */
    private val calls = CopyOnWriteArrayList<String>()
    @Volatile private var options: OfflineContentOptions? = null
    /**
     * Filled by onOptionsAvailable per source config; optionsOf removes the entry first, so a
     * waiting caller sees only the answer to its own request.
     */
    private val optionsOf = ConcurrentHashMap<SourceConfig, OfflineContentOptions>()
    /**
     * Maps each manager back to its config, since the listener callbacks identify the content only
     * by config.
     */
    private val configs = HashMap<OfflineContentManager, SourceConfig>()
    private var service: ServiceController<BitmovinDownloadService>? = null
    /**
     * Incremented for each delivered intent, as the system numbers the starts of a running
     * service.
     */
    private var startId = 0

    private val listener = object : OfflineContentManagerListener {
        // The qualified name is needed because the parameter hides the field.
        override fun onCompleted(sourceConfig: SourceConfig, options: OfflineContentOptions?) { this@OfflineTest.options = options; calls += "completed" }
        override fun onError(sourceConfig: SourceConfig, event: ErrorEvent) { calls += "error ${event.code}" }
        override fun onProgress(sourceConfig: SourceConfig, progress: Float) { calls += "progress $progress" }
        override fun onOptionsAvailable(sourceConfig: SourceConfig, options: OfflineContentOptions) { optionsOf[sourceConfig] = options; calls += "options" }
        override fun onDrmLicenseUpdated(sourceConfig: SourceConfig) { calls += "drm" }
        override fun onSuspended(sourceConfig: SourceConfig) { calls += "suspended" }
        override fun onResumed(sourceConfig: SourceConfig) { calls += "resumed" }
    }

    /** A device's network: connected and validated (the download requirement). The app's licence key in its manifest. */
    @Before fun setUp() {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
        // Adds to the existing metaData instead of replacing it, so the other manifest entries
        // stay in place.
        info.metaData = (info.metaData ?: Bundle()).apply { putString("BITMOVIN_PLAYER_LICENSE_KEY", "test-key") }
    }

    @After fun tearDown() {
        // Null when no intent ever started the service.
        service?.destroy()
        server.close()
        folder.deleteRecursively()
    }

    /**
     * Advances the paused main looper's clock by ms and runs whatever becomes due; 0 runs only the
     * tasks due now.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Pumps the main looper and hands the started-service intents to the download service, as the system does. */
    private fun pump() {
        idle(20)
        // nextStartedService removes each intent it returns, so the sequence ends once the queue
        // is empty and no intent is delivered twice.
        generateSequence { shadowOf(app).nextStartedService }.forEach { startService(it) }
    }

    /**
     * The timeout is wall-clock because downloads run on real threads; each round pumps, then
     * sleeps 5 ms.
     */
    private fun until(what: String, timeoutMs: Long = 30_000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; calls: $calls; hits: ${server.hits}" }
            pump(); Thread.sleep(5)
        }
    }

    private fun startService(intent: Intent) {
        // Only the first intent creates the service; later ones go to onStartCommand of the same
        // instance, as repeated starts reach a running service.
        val svc = service ?: Robolectric.buildService(BitmovinDownloadService::class.java, intent).create().also { service = it }
        svc.get().onStartCommand(intent, 0, ++startId)
    }

    /**
     * The id separates contents kept in the same folder; the 404 and full-disk test uses two.
     */
    private fun manager(config: SourceConfig, id: String = "content") =
        OfflineContentManager.getOfflineContentManager(config, folder.path, id, listener, app).also { configs[it] = config }

    /** The options as getOptions gives them to the listener for this manager's source. */
    private fun optionsOf(manager: OfflineContentManager): OfflineContentOptions {
        val config = configs.getValue(manager)
        optionsOf.remove(config)
        // getOptions answers through onOptionsAvailable, not through its return value, so the
        // result is awaited in the map.
        manager.getOptions()
        until("options") { optionsOf.containsKey(config) }
        return optionsOf.getValue(config)
    }

    /**
     * All video entries come first, then the audio ones, so for the test streams the states read
     * video 1, video 2, audio.
     */
    private fun OfflineContentOptions.states() = (videoOptions + audioOptions).map { (it as OfflineOptionEntry).state }

    /** Selects the first video and the first audio option for download and processes them. */
    private fun downloadFirstVideoAndAudio(manager: OfflineContentManager, options: OfflineContentOptions = optionsOf(manager)) {
        (options.videoOptions[0] as OfflineOptionEntry).action = OfflineOptionEntryAction.Download
        (options.audioOptions[0] as OfflineOptionEntry).action = OfflineOptionEntryAction.Download
        // Cleared so the later waits see only the callbacks of this download.
        calls.clear()
        manager.process(options)
    }

    private fun playOffline(manager: OfflineContentManager) {
        val offline = manager.offlineSourceConfig
        assertNotNull(offline)
        // The server is closed before loading, so the player has only the downloaded files to read
        // from.
        server.close()
        val player = Player.create(app, PlayerConfig("test-key"))
        val ready = CopyOnWriteArrayList<PlayerEvent.Ready>()
        player.on(PlayerEvent.Ready::class.java) { ready += it }
        player.load(offline!!)
        until("offline playback Ready") { ready.isNotEmpty() }
        repeat(10) { idle(20) }
        // The looper turns and sleeps give the player's background work time to finish before
        // unload and again before destroy.
        player.unload(); repeat(20) { idle(20); Thread.sleep(5) }; player.destroy()
    }

    /** Options, download of one video and one audio option through the service, then offline playback. */
    private fun downloadAndPlay(config: SourceConfig, videoIds: List<String>, fetched: String, notFetched: String) {
        val manager = manager(config)
        val options = optionsOf(manager)
        assertEquals(videoIds, options.videoOptions.map { (it as OfflineOptionEntry).id })
        assertEquals(1, options.audioOptions.size)
        assertTrue(options.states().all { it == NotDownloaded })

        downloadFirstVideoAndAudio(manager, options)
        until("completed") { "completed" in calls }
        // Each entry reads "progress <float>", and the last one must be exactly 100.
        val progress = calls.filter { it.startsWith("progress") }.map { it.substringAfter(' ').toFloat() }
        assertEquals(100f, progress.last())
        assertNotNull(this.options)
        // onCompleted can come from a progress poll that sees 100 % before the last COMPLETED
        // state arrives, so the states are read again.
        assertEquals(listOf(Downloaded, NotDownloaded, Downloaded), optionsOf(manager).states())
        // The chosen track's last segment was requested exactly once and the unchosen video's
        // never, so only the selected tracks are fetched.
        assertEquals(1, server.hits[fetched])
        assertEquals(null, server.hits[notFetched])
        // For DASH, each track stores 1024 + 4 × 1008 = 5056 bytes, so two tracks hold 10112,
        // above 8000.
        assertTrue(manager.usedStorage > 8000)

        playOffline(manager)
        manager.release()
    }

    @Test fun `DASH representations are listed, downloaded and played offline`() =
        downloadAndPlay(server.dash(), listOf("v1", "v2"), fetched = "/dash/v1/seg-4.m4s", notFetched = "/dash/v2/seg-4.m4s")

    @Test fun `HLS variants and renditions are listed, downloaded and played offline`() =
        downloadAndPlay(server.hls(), listOf("0", "1"), fetched = "/hls/a-2.m4s", notFetched = "/hls/v2-2.m4s")

    @Test fun `suspend and resume continue the download where it stopped`() {
        val manager = manager(server.dash())
        // Holding the last segment of each chosen track keeps the download unfinished after the
        // first three segments are done.
        val held = setOf("/dash/v1/seg-4.m4s", "/dash/a/seg-4.m4s")
        val before = listOf("v1", "a").flatMap { rep -> listOf("/dash/$rep/init.mp4") + (1..3).map { "/dash/$rep/seg-$it.m4s" } }
        server.held = held
        downloadFirstVideoAndAudio(manager)
        // Waits until both held requests have arrived and every earlier file has been fully
        // served.
        until("held requests") { server.hits.keys.containsAll(held) && server.served.keys.containsAll(before) }
        Thread.sleep(200)
        manager.suspend()
        pump(); Thread.sleep(100)
        // The latch opens only after the suspend has been passed to the service, so the held
        // requests finish after the download has stopped.
        server.release()
        until("suspended") { "suspended" in calls }
        val fetched = HashMap(server.hits)
        repeat(50) { idle(20); Thread.sleep(5) }
        // No new request arrives during 50 × 20 ms = 1 s of looper time after the suspension.
        assertEquals(fetched, server.hits)
        assertTrue(optionsOf(manager).states().none { it == Downloaded })

        manager.resume()
        until("resumed and completed") { "resumed" in calls && "completed" in calls }
        // What was fetched before the suspension is not fetched again; the held segments are.
        before.forEach { assertEquals(it, 1, server.hits[it]) }
        held.forEach { assertTrue(it, server.served[it]!! >= 1) }
        assertEquals(listOf(Downloaded, NotDownloaded, Downloaded), optionsOf(manager).states())
        manager.release()
    }

    @Test fun `a suspend before any download has changed is reported`() {
        val manager = manager(server.dash())
        optionsOf(manager)
        // Called after the options are fetched, before any process call.
        manager.suspend()
        until("suspended") { "suspended" in calls }
        manager.release()
    }

    @Test fun `deleteAll removes the downloaded files and resets the states`() {
        val manager = manager(server.dash())
        downloadFirstVideoAndAudio(manager)
        until("completed") { "completed" in calls }
        // The test takes the .exo files in the folder as the downloaded data.
        assertTrue(folder.walk().any { it.name.endsWith(".exo") })

        manager.deleteAll()
        // Removal is awaited, not assumed to be done when deleteAll returns.
        until("downloaded files removed") { folder.walk().none { it.name.endsWith(".exo") } }
        // The states follow the files on the offline thread.
        until("states reset") { optionsOf(manager).states() == listOf(NotDownloaded, NotDownloaded, NotDownloaded) }
        assertEquals(null, manager.offlineSourceConfig)
        manager.release()
    }

    @Test fun `without a network, downloads and licence requests are refused before the service is started`() {
        // The Widevine config gives the licence calls below content to act on.
        val manager = manager(server.dash().apply { drmConfig = WidevineConfig(server.url("/license")) })
        val options = optionsOf(manager)
        (options.videoOptions[0] as OfflineOptionEntry).action = OfflineOptionEntryAction.Download
        // With no active network info, the device is offline after the options were fetched.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertThrows(NoConnectionException::class.java) { manager.process(options) }
        assertThrows(NoConnectionException::class.java) { manager.downloadLicense() }
        assertThrows(NoConnectionException::class.java) { manager.renewOfflineLicense() }
        // None of the refused calls queued a service start.
        assertEquals(null, shadowOf(app).peekNextStartedService())
        // Nothing is stored: no licence time is left, and releasing it does nothing.
        assertEquals(0L, manager.remainingOfflineLicenseDuration.licenseDuration)
        manager.releaseLicense()
        idle()
        assertTrue(calls.none { it == "drm" || it.startsWith("error") })
        manager.release()
    }

    @Test @Config(shadows = [ShadowFullDiskCacheDataSink::class])
    fun `a 404 segment and a full disk end the download with their offline error codes`() {
        val missing = manager(server.dash(), "missing")
        // Removed before the options are fetched, so the MPD still lists v1's segment 2 while the
        // server answers it with 404.
        server.remove("/dash/v1/seg-2.m4s")
        // Paths under /full make the shadow sink fail this content's segment writes only.
        val full = manager(server.dash("/full"), "full")
        // Fetched before either download starts; missing's options are fetched inside the next
        // call.
        val fullOptions = optionsOf(full)
        downloadFirstVideoAndAudio(missing)
        downloadFirstVideoAndAudio(full, fullOptions)
        // Each failed track reports its error; the 404 content's audio track completes.
        until("errors") { "error DownloadFailed" in calls && calls.count { it == "error InsufficientStorage" } == 2 && "completed" in calls }
        // v1 fails at its 404 segment, v2 was never chosen, and the audio track completes.
        assertEquals(listOf(Failed, NotDownloaded, Downloaded), optionsOf(missing).states())
        // Both chosen tracks fail on writing, and each reports InsufficientStorage, hence the
        // count of 2.
        assertEquals(listOf(Failed, NotDownloaded, Failed), optionsOf(full).states())
        missing.release(); full.release()
    }

    @Test fun `the download service checks the licence key, runs the queued downloads and posts their notifications`() {
        app.packageManager.getServiceInfo(ComponentName(app, BitmovinDownloadService::class.java), 0)
        val metaData = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
        metaData.remove("BITMOVIN_PLAYER_LICENSE_KEY")
        // Without the key, creating the service throws before any download exists.
        assertThrows(LicenseKeyMissingException::class.java) { Robolectric.buildService(BitmovinDownloadService::class.java).create() }
        metaData.putString("BITMOVIN_PLAYER_LICENSE_KEY", "test-key")

        val manager = manager(server.dash())
        downloadFirstVideoAndAudio(manager)
        // The download waits in the service's start intent until the system starts the service.
        assertEquals(BitmovinBaseDownloadService.ACTION_ADD_DOWNLOADS, shadowOf(app).peekNextStartedService()?.action)
        // The intent is only queued, so no segment has been requested yet.
        assertEquals(null, server.hits["/dash/v1/seg-1.m4s"])
        until("completed") { "completed" in calls }
        val foreground = shadowOf(service!!.get()).lastForegroundNotification!!
        assertEquals("Downloading", foreground.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString())
        // A progress above 0 shows that the foreground notification was updated during the
        // download.
        assertTrue(foreground.extras.getInt(Notification.EXTRA_PROGRESS) > 0)
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)!!).allNotifications
        assertTrue(posted.any { it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() == "Download completed" })
        manager.release()
    }
}

/**
 * A full disk as Android reports it (libcore's IOException over ErrnoException ENOSPC) for the
 * cache writes of segments served under /full/; every other write goes to the cache.
 */
@Implements(CacheDataSink::class)
class ShadowFullDiskCacheDataSink {
    /**
     * The real sink that the shadow forwards to through the reflector.
     */
    @RealObject private lateinit var sink: CacheDataSink
    /**
     * Set on each open, so the opened data spec decides for the writes that follow it.
     */
    private var full = false

    @Implementation fun open(dataSpec: DataSpec) {
        // Only segment files under /full/ fail; the init.mp4 of that content is still written.
        full = dataSpec.uri.path!!.let { it.startsWith("/full/") && it.endsWith(".m4s") }
        // @Direct reaches the real method instead of this shadow again, so the call does not
        // recurse.
        reflector(Sink::class.java, sink).open(dataSpec)
    }

    @Implementation fun write(buffer: ByteArray, offset: Int, length: Int) {
        // Wraps an ENOSPC ErrnoException in an IOException, the way the platform reports a full
        // disk, and then in the sink's own exception type.
        if (full) throw CacheDataSink.CacheDataSinkException(IOException("write failed: ENOSPC (No space left on device)", ErrnoException("write", OsConstants.ENOSPC)))
        reflector(Sink::class.java, sink).write(buffer, offset, length)
    }

    @ForType(CacheDataSink::class)
    interface Sink {
        @Direct fun open(dataSpec: DataSpec)
        @Direct fun write(buffer: ByteArray, offset: Int, length: Int)
    }
}
