/*
 * Robolectric tests of ad playback, with content and ad files served as WAV clips by a
 * LocalStreamServer. Each test records the player's ad and playback events in arrival order and
 * waits for them by polling. Scheduled ads are checked for event order, quartiles, timing against
 * the content clock, skipping, fallback to the next source and errors. The ad player, its IMA
 * VideoAdPlayer adapter and the ad manager are also driven directly, with proxy stubs for IMA
 * objects and services. Every player made is added to players so that tearDown unloads and
 * destroys it.
 */
package com.bitmovin.player.ads

import android.os.Handler
import android.os.Looper
import android.os.Parcel
import com.bitmovin.demo.player.ads.parseAdPosition
import com.bitmovin.demo.player.sample.model.SampleConfig
import com.bitmovin.demo.player.sample.wrapper.VideoSampleWrapper
import com.bitmovin.player.LocalStreamServer
import com.bitmovin.player.PlayerFactory2
import com.bitmovin.player.VideoAdPlayerAdapter
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdQuartile
import com.bitmovin.player.api.advertising.AdSource
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.advertising.AdvertisingConfig
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.cast.latency.LatencyProvider
import com.bitmovin.player.core.PlaybackService
import com.bitmovin.player.event.MainThreadEventDispatcher
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class AdvertisingTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = LocalStreamServer()
    /**
     * Written from listener callbacks and read by the polling loop, hence a copy-on-write list;
     * the assertions compare the order in which events arrive.
     */
    private val events = CopyOnWriteArrayList<Event>()
    private val players = mutableListOf<Player>()

    @After
    fun tearDown() {
        // Unload first, as PlaybackTest does, then destroy the content player and any ad player.
        players.forEach { p -> if (p.source != null) p.unload() }
        // Twenty rounds of advancing the looper 20 ms and sleeping 5 ms give the unloads real time
        // to settle before destroy.
        repeat(20) { idle(20); Thread.sleep(5) }
        players.forEach { it.destroy() }
        idle(); server.close()
    }

    /**
     * Advances the paused main looper's clock by ms and runs whatever falls due; with 0 it runs
     * only the tasks that are already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * TimeChanged arrives many times a second, so it is dropped to keep the name lists comparable.
     */
    private fun names() = events.map { it.javaClass.simpleName }.filter { it != "TimeChanged" }
    private inline fun <reified E : Event> seen() = events.filterIsInstance<E>()
    /**
     * Polls cond, advancing the looper 20 ms and sleeping 2 ms of real time each round, because
     * playback also runs off the main looper; after 30 s of wall time it fails and lists the
     * events seen.
     */
    private fun until(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; events: ${names()}" }
            idle(20); Thread.sleep(2)
        }
    }

    /** The content time last reported before the first event of type [E]. */
    private inline fun <reified E : Event> contentTimeAt(): Double =
        events.takeWhile { it !is E }.filterIsInstance<PlayerEvent.TimeChanged>().lastOrNull()?.time ?: 0.0

    /**
     * With seconds above 0, a WAV of that length is served at path; with 0 nothing is served, so
     * the URL answers 404, which the waterfall and error tests depend on.
     */
    private fun adSource(path: String, seconds: Int = 4) = AdSource(AdSourceType.Progressive,
        if (seconds > 0) server.serve(path, LocalStreamServer.wav(seconds)) else server.url(path))

    private fun adEvents() = names().filter { it.startsWith("Ad") }

    /** A player with the ad schedule, playing 20 s of content from the local server. */
    private fun play(config: PlayerConfig): Player = Player.create(context, config).also { p ->
        players += p
        // Registration takes a Class<Event>, so each event class is cast; every listed type
        // appends to events in arrival order.
        @Suppress("UNCHECKED_CAST")
        listOf(PlayerEvent.AdScheduled::class, PlayerEvent.AdBreakStarted::class, PlayerEvent.AdStarted::class,
            PlayerEvent.AdQuartile::class, PlayerEvent.AdFinished::class, PlayerEvent.AdBreakFinished::class,
            PlayerEvent.AdSkipped::class, PlayerEvent.AdError::class, PlayerEvent.Ready::class,
            PlayerEvent.Play::class, PlayerEvent.Playing::class, PlayerEvent.TimeChanged::class,
        ).forEach { c -> p.on(c.java as Class<Event>, EventListener { events += it }) }
        // Twenty seconds of content, long enough for a 10 s mid-roll and for a 50% position to
        // fall inside it.
        p.load(SourceConfig(server.serve("/content.wav", LocalStreamServer.wav(20)), SourceType.Progressive))
        until("Ready") { seen<PlayerEvent.Ready>().isNotEmpty() }
        p.play()
    }

    /**
     * The ad items become the config's schedule; with no items the player plays plain content.
     */
    private fun play(vararg ads: AdItem) = play(PlayerConfig("test-key", advertisingConfig = AdvertisingConfig(*ads)))

    @Test
    fun `a progressive pre-roll plays before the content, with its break, start, quartiles and finish`() {
        var isAdDuringAd = false
        val p = play(AdItem("pre", adSource("/ad.wav")))
        // Registered after play, this listener records isAd at each quartile, that is, while the
        // ad is in the middle of playing.
        p.on(PlayerEvent.AdQuartile::class.java, EventListener { isAdDuringAd = p.isAd })
        until("AdBreakFinished") { seen<PlayerEvent.AdBreakFinished>().isNotEmpty() }

        assertEquals(listOf("AdScheduled", "AdBreakStarted", "AdStarted", "AdQuartile", "AdQuartile", "AdQuartile",
            "AdFinished", "AdBreakFinished"), adEvents())
        assertEquals(listOf(AdQuartile.FirstQuartile, AdQuartile.MidPoint, AdQuartile.ThirdQuartile), seen<PlayerEvent.AdQuartile>().map { it.quartile })
        val started = seen<PlayerEvent.AdStarted>().single()
        assertEquals(AdSourceType.Progressive, started.clientType)
        // The ad clip is a 4 s WAV, so the reported duration must be 4 within 0.1.
        assertEquals(4.0, started.duration, 0.1)
        assertEquals("pre", started.position)
        assertEquals(server.url("/ad.wav"), (started.ad as DefaultLinearAd).mediaFileUrl)
        assertTrue(isAdDuringAd)
        // The break must start before the content clock reaches half a second, which shows the
        // pre-roll came first.
        assertTrue("content played before the ad", contentTimeAt<PlayerEvent.AdBreakStarted>() < 0.5)

        until("content past 2 s") { !p.isAd && p.currentTime > 2.0 }
        assertTrue(p.isPlaying)
    }

    @Test
    fun `two pre-rolls play one after the other and the content stays at its start until both are over`() {
        val p = play(AdItem("pre", adSource("/ad.wav")), AdItem("pre", adSource("/ad2.wav")))
        until("both breaks finished") { seen<PlayerEvent.AdBreakFinished>().size == 2 && !p.isAd }

        val oneAd = listOf("AdBreakStarted", "AdStarted", "AdQuartile", "AdQuartile", "AdQuartile", "AdFinished", "AdBreakFinished")
        assertEquals(listOf("AdScheduled", "AdScheduled") + oneAd + oneAd, adEvents())
        // While both pre-rolls play, the content stays within 1 s of its start.
        assertEquals("content played during the second ad", 0.0, p.currentTime, 1.0)
        until("content past 2 s") { p.currentTime > 2.0 }
    }

    @Test
    fun `a mid-roll scheduled at 10 s starts when the content clock passes 10 s, then the content goes on from there`() {
        val p = play()
        // Scheduled after the content has started; the position "10" is read as seconds.
        p.scheduleAd(AdItem("10", adSource("/ad.wav")))
        until("AdBreakFinished") { seen<PlayerEvent.AdBreakFinished>().isNotEmpty() }

        assertEquals(listOf("AdScheduled", "AdBreakStarted"), adEvents().take(2))
        // The last content time before the break should be 10 s within 0.5 s, while the ad's own
        // offset is exactly the parsed 10.0.
        assertEquals(10.0, contentTimeAt<PlayerEvent.AdBreakStarted>(), 0.5)
        assertEquals(10.0, seen<PlayerEvent.AdStarted>().single().timeOffset, 0.0)
        until("content past 11 s") { !p.isAd && p.currentTime > 11.0 }
    }

    @Test
    fun `skipAd ends the playing ad at once and the content resumes`() {
        // A 10 s ad, so it is still playing when skipAd is called.
        val p = play(AdItem("pre", adSource("/long-ad.wav", 10)))
        until("AdStarted") { seen<PlayerEvent.AdStarted>().isNotEmpty() }
        p.skipAd()
        until("AdBreakFinished") { seen<PlayerEvent.AdBreakFinished>().isNotEmpty() }

        // A progressive ad has no skip offset; skipping finishes it before its first quartile.
        assertEquals(listOf("AdScheduled", "AdBreakStarted", "AdStarted", "AdFinished", "AdBreakFinished"), adEvents())
        until("content past 2 s") { !p.isAd && p.currentTime > 2.0 }
    }

    @Test
    fun `an ad file that 404s falls to the next source of the waterfall`() {
        // The first source is served with 0 seconds, so it answers 404 and the break plays the
        // second source.
        play(AdItem("pre", adSource("/missing.wav", 0), adSource("/ad.wav")))
        until("AdBreakFinished") { seen<PlayerEvent.AdBreakFinished>().isNotEmpty() }

        assertEquals(listOf("AdScheduled", "AdBreakStarted", "AdStarted", "AdQuartile", "AdQuartile", "AdQuartile",
            "AdFinished", "AdBreakFinished"), adEvents())
        assertEquals(server.url("/ad.wav"), (seen<PlayerEvent.AdStarted>().single().ad as DefaultLinearAd).mediaFileUrl)
    }

    @Test
    fun `with no source left the ad ends in AdError and the content plays on`() {
        val p = play(AdItem("pre", adSource("/missing.wav", 0)))
        // Waits for both conditions: the error has arrived and the content has passed 2 s.
        until("content past 2 s after the AdError") { seen<PlayerEvent.AdError>().isNotEmpty() && p.currentTime > 2.0 }

        assertEquals(listOf("AdScheduled", "AdError"), adEvents())
        assertEquals(SourceErrorCode.General.value, seen<PlayerEvent.AdError>().single().code)
        assertFalse(p.isAd)
        // The content's own playback events are not held back by a break that never started.
        assertTrue(events.dropWhile { it !is PlayerEvent.AdError }.any { it is PlayerEvent.TimeChanged })
    }

    @Test
    fun `an IMA ad card of the demo reaches Player create, is scheduled and ends in AdError, the content plays on`() {
        // The demo's "play own stream" screen: an IMA ad card at "(Mid-roll) 50%", carried to the
        // playback screen in a VideoSampleWrapper.
        val card = AdItem(parseAdPosition("(Mid-roll) 50%"), AdSource(AdSourceType.Ima, server.serve("/vast.xml", "<VAST version=\"3.0\"/>")))
        val sent = VideoSampleWrapper.from(SampleConfig(PlayerConfig("test-key", advertisingConfig = AdvertisingConfig(card)), SourceConfig(server.url("/content.wav"), SourceType.Progressive)))
        // Writes the wrapper and then rewinds the parcel, so the read below starts at the first
        // byte, as it would when the wrapper crosses to another screen.
        val parcel = Parcel.obtain().apply { sent.writeToParcel(this, 0); setDataPosition(0) }
        val received = VideoSampleWrapper.CREATOR.createFromParcel(parcel).firstConfig.playerConfig
        assertEquals("50%", received.advertisingConfig.schedule.single().position)

        // Without an ad view group IMA refuses the request itself (no JavaScript WebView needed).
        val p = play(received)
        until("AdError") { seen<PlayerEvent.AdError>().isNotEmpty() }
        val error = seen<PlayerEvent.AdError>().single()
        assertEquals(1101, error.code)
        assertEquals(server.url("/vast.xml"), error.adItem!!.sources.single().tag)
        // Fifty percent of the 20 s content resolves to a schedule time of 10 s.
        assertEquals(10.0, (error.adConfig as ImaAdBreakImpl).scheduleTime, 0.0)
        assertEquals(listOf("AdScheduled", "AdError"), adEvents())
        until("content past 2 s") { p.currentTime > 2.0 }
        assertFalse(p.isAd)
    }

    @Test
    fun `the ad player reports source, progress, quartiles and end to its callbacks until one is removed`() {
        val adPlayer = PlayerFactory2.createPlayer(context, PlayerConfig()).also { players += it }
        val calls = CopyOnWriteArrayList<String>()
        val callback = object : AdEventListener {
            override fun onAdSourceLoaded(sourceConfig: SourceConfig) { calls += "source ${sourceConfig.url}" }
            // Progress fires repeatedly, so consecutive progress calls collapse into one entry and
            // the list stays predictable.
            override fun onAdProgress(currentTime: Double, duration: Double) { if (calls.lastOrNull() != "progress") calls += "progress" }
            override fun onAdQuartile(quartile: AdQuartile) { calls += quartile.name }
            override fun onAdBreakStarted() { calls += "ended" }
        }
        val removed = object : AdEventListener {
            override fun onAdQuartile(quartile: AdQuartile) { calls += "removed callback called" }
        }
        adPlayer.addVideoAdPlayerCallback(callback)
        adPlayer.addVideoAdPlayerCallback(removed)
        // The removed listener must never run; if it did, its entry would appear in calls.
        adPlayer.removeVideoAdPlayerCallback(removed)
        val url = server.serve("/ad.wav", LocalStreamServer.wav(4))
        adPlayer.loadUrl(url)
        adPlayer.play()
        until("ended") { "ended" in calls }

        assertEquals(listOf("source $url", "FirstQuartile", "MidPoint", "ThirdQuartile", "ended"), calls.filter { it != "progress" })
        // Progress comes before the first quartile, so the first three entries are source,
        // progress and FirstQuartile.
        assertEquals(listOf("source $url", "progress", "FirstQuartile"), calls.take(3))
    }

    @Test
    fun `IMA's video ad player over the ad player reports loaded, play, progress and end to IMA's callback until it is removed`() {
        val adapter = VideoAdPlayerAdapter(PlayerFactory2.createPlayer(context, PlayerConfig()).also { players += it })
        val calls = CopyOnWriteArrayList<String>()
        val imaCallback = object : VideoAdPlayer.VideoAdPlayerCallback {
            override fun onLoaded(info: AdMediaInfo) { calls += "loaded ${info.url}" }
            override fun onPlay(info: AdMediaInfo) { calls += "play" }
            // Consecutive progress updates collapse into one entry, as in the previous test.
            override fun onAdProgress(info: AdMediaInfo, update: VideoProgressUpdate) { if (calls.lastOrNull() != "progress") calls += "progress" }
            override fun onEnded(info: AdMediaInfo) { calls += "ended" }
            override fun onPause(info: AdMediaInfo) { calls += "pause" }
            override fun onResume(info: AdMediaInfo) { calls += "resume" }
            override fun onError(info: AdMediaInfo) { calls += "error" }
            override fun onBuffering(info: AdMediaInfo) {}
            override fun onVolumeChanged(info: AdMediaInfo, volume: Int) {}
            override fun onContentComplete() {}
        }
        adapter.addCallback(imaCallback)
        // A 2 s clip, which is why the adapter's duration reads 2000 ms.
        val ad = AdMediaInfo(server.serve("/ad.wav", LocalStreamServer.wav(2)))
        // As IMA does: load, and play once the ad player reports the ad loaded.
        adapter.loadAd(ad, stub())
        until("loaded") { calls.isNotEmpty() }
        adapter.playAd(ad)
        until("ended") { "ended" in calls }
        // A last time update may still reach the callback after the end.
        assertEquals(listOf("loaded ${ad.url}", "play", "progress", "ended"), calls.take(4))
        assertEquals(2000L, adapter.adProgress.durationMs)

        adapter.removeCallback(imaCallback)
        calls.clear()
        adapter.loadAd(ad, stub())
        adapter.playAd(ad)
        // Waits on the adapter's own progress rather than on a callback, because no callback is
        // registered after the removal.
        until("the ad played again") { adapter.adProgress.currentTimeMs > 1000 }
        assertEquals(listOf<String>(), calls)
    }

    @Test
    fun `IMA's ad events drive the break - AdBreakStarted, AdStarted, skipAd gives AdSkipped, then AdBreakFinished and the content resumes`() {
        // IMA's ad manager needs its JavaScript WebView, which Robolectric lacks, so the test
        // plays its part: it hands the item a loaded AdsManager and sends the events IMA sends.
        val emitter = MainThreadEventDispatcher(Handler(Looper.getMainLooper())).apply { start() }
        @Suppress("UNCHECKED_CAST")
        listOf(PlayerEvent.AdBreakStarted::class, PlayerEvent.AdStarted::class, PlayerEvent.AdSkipped::class, PlayerEvent.AdBreakFinished::class)
            .forEach { c -> emitter.on(c.java as Class<Event>, EventListener { events += it }) }
        val content = mutableListOf<String>()
        val imaListeners = mutableListOf<AdEvent.AdEventListener>()
        // The stub ad answers the getters the ad manager reads, including a 5 s skip offset and a
        // 30 s duration.
        val imaAd = stub<com.google.ads.interactivemedia.v3.api.Ad> { name, _ ->
            mapOf("isLinear" to true, "isSkippable" to true, "getSkipTimeOffset" to 5.0, "getDuration" to 30.0, "getAdId" to "ima-ad")[name]
        }
        // Delivers an IMA event of the given type to each registered IMA listener; it iterates
        // over a copy, so a listener may register others while running.
        fun send(type: AdEvent.AdEventType) = imaListeners.toList().forEach { l -> l.onAdEvent(stub { name, _ -> mapOf("getType" to type, "getAd" to imaAd)[name] }) }
        // addAdEventListener collects IMA listeners and skip answers with a SKIPPED event; every
        // other call falls back to the stub's defaults.
        val adsManager = stub<AdsManager> { name, args ->
            when (name) {
                "addAdEventListener" -> imaListeners.add(args!![0] as AdEvent.AdEventListener)
                "getAdCuePoints" -> listOf<Float>()
                "skip" -> send(AdEvent.AdEventType.SKIPPED)
                else -> null
            }
        }
        val adController = AdManagerFactory.createAdManager(
            PlayerFactory2.createPlayer(context, PlayerConfig()).also { players += it }, emitter,
            stub<LatencyProvider> { name, _ -> if (name == "getDuration") 20.0 else null },
            stub<PlaybackService> { name, _ -> if (name == "isActive") true else { if (name == "play" || name == "pause") content += name; null } })
        val item = ScheduledAdItem(AdItem("pre", AdSource(AdSourceType.Ima, server.url("/vast.xml"))))
        item.setAdsManager(adsManager)
        // The item already has its manager and is marked LOADED, so playAd can start it without
        // requesting ads.
        item.setState(AdItemState.LOADED)

        adController.playAd(item)
        idle()
        // The test sends what IMA would send: a content pause request and then STARTED, which
        // should yield AdBreakStarted and AdStarted.
        send(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED)
        send(AdEvent.AdEventType.STARTED)
        assertTrue(adController.isAd)
        // skipAd reaches the manager stub's skip, which sends SKIPPED, and the resume request that
        // follows ends the break.
        adController.skipAd()
        send(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED)
        idle()

        assertEquals(listOf("AdBreakStarted", "AdStarted", "AdSkipped", "AdBreakFinished"), names())
        val started = seen<PlayerEvent.AdStarted>().single()
        // The skip offset comes from the stub ad's getSkipTimeOffset.
        assertEquals(5.0, started.skipOffset, 0.0)
        assertEquals("ima-ad", seen<PlayerEvent.AdSkipped>().single().ad!!.id)
        assertEquals(listOf("pause", "play"), content)
        assertFalse(adController.isAd)
        adController.release()
    }

    @Test
    fun `ad positions resolve against the content duration and order the queue`() {
        assertEquals(0.0, AdTimeParser.parseTimeOffset("pre", 100.0), 0.0)
        assertEquals(100.0, AdTimeParser.parseTimeOffset("POST", 100.0), 0.0)
        assertEquals(25.0, AdTimeParser.parseTimeOffset("25%", 100.0), 0.0)
        // Worked example: 1 h + 5 min + 0.340 s = 3600 + 300 + 0.34 = 3900.34; the "1:30.5" below
        // is 60 + 30.5 = 90.5.
        assertEquals(3900.34, AdTimeParser.parseTimeOffset("01:05:00.340", 100.0), 1e-9)
        assertEquals(90.5, AdTimeParser.parseTimeOffset("1:30.5", 100.0), 1e-9)
        // Unsupported texts resolve to the start, like a pre-roll.
        assertEquals(0.0, AdTimeParser.parseTimeOffset("12.5%", 100.0), 0.0)
        assertEquals(0.0, AdTimeParser.parseTimeOffset("mid", 100.0), 0.0)
        assertEquals(0.0, AdTimeParser.parseTimeOffset(null, 100.0), 0.0)

        // Built in reverse order; sorting by resolved time gives pre at 0, "10" at 10, "50%" at 50
        // and post at 100.
        val items = listOf("post", "50%", "10", "pre").map { ScheduledAdItem(AdItem(it)) }
        assertEquals(listOf("pre", "10", "50%", "post"), items.sortedWith(AdItemTimeComparator(100.0)).map { it.adItem.position })
        // Loading starts 10 s ahead of the ad; playing when its time is reached.
        assertFalse(AdScheduling.isDueForLoading(items[1], 39.9, 100.0))
        assertTrue(AdScheduling.isDueForLoading(items[1], 40.0, 100.0))
        assertFalse(AdScheduling.isDueForPlayback(items[1], 49.9, 100.0))
        assertTrue(AdScheduling.isDueForPlayback(items[1], 50.0, 100.0))
    }

    /** An implementation of [T] answering [answer], else false, zero or null (an IMA object or a service the code only reads). */
    private inline fun <reified T> stub(crossinline answer: (String, Array<out Any?>?) -> Any? = { _, _ -> null }): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
            when (method.name) {
                "equals" -> proxy === args!![0]
                "hashCode" -> System.identityHashCode(proxy)
                "toString" -> T::class.java.simpleName
                else -> answer(method.name, args) ?: when (method.returnType) {
                    // When answer gives null, primitive return types get false or zero, since a
                    // proxy cannot return null for them; other types get null.
                    java.lang.Boolean.TYPE -> false
                    java.lang.Double.TYPE -> 0.0
                    java.lang.Float.TYPE -> 0f
                    java.lang.Integer.TYPE -> 0
                    java.lang.Long.TYPE -> 0L
                    else -> null
                }
            }
        } as T
}
