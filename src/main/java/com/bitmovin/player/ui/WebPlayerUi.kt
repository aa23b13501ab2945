/*
 * Hosts an HTML UI in a WebView inside the player view and relays player and view events to it as
 * JavaScript fireEvent calls. Handlers are built once in initEventHandlers. Player handlers are
 * attached by setPlayer, view handlers by registerUiHandlers, and all of them route through
 * sendOrQueueEvent, which queues events until the page calls uiReady. setPlayer swaps listeners,
 * clears readiness and reloads the page with style URLs. uiReady flushes the queue in order and
 * asks for UI sizes, which come back through setUiSizes. release detaches everything and destroys
 * the WebView, after which calls that go through the view do nothing.
 */
package com.bitmovin.player.ui

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import com.bitmovin.player.PlayerView
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.json.GsonProvider
import com.bitmovin.player.util.ComponentFactoryProvider
import com.bitmovin.player.util.DefaultCoroutineScopeProvider
import com.bitmovin.player.util.DeviceInfo
import com.bitmovin.player.util.media.MediaUtils
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.framework.CastContext
import java.util.Collections
import kotlin.reflect.KClass

/**
 * Manages loading the webview, applying the CSS and JS, and translating events.
 */
internal class WebPlayerUi(private val playerView: PlayerView) : UiEventListener {
    private var player: Player? = null
    /**
     * Stays null when the factory returns none and is set to null by release; every use checks for
     * null.
     */
    private var webView: WebView?
    private var uiReady = false
    private var jsBridge: PlayerUiJavaScriptInterface? = null

    private var topOffset = 0.0
    private var bottomOffset = 0.0
    private var eventHandlers = HashMap<KClass<out Event>, (Event) -> Unit>()
    private var uiEventHandlers = HashMap<KClass<out Event>, (Event) -> Unit>()
    /**
     * Events in arrival order while the page is not ready; each add and removeAt is synchronized
     * on the list.
     */
    private var pendingEvents: MutableList<Event> = Collections.synchronizedList(ArrayList())
    private val utilities = ComponentFactoryProvider.createComponentFactory()
    /**
     * loadUi overwrites these asset URLs only with valid URLs, so a value persists across
     * setPlayer calls until release resets it.
     */
    private var playerUiJs = ""
    private var supplementalUiCss = ""
    private var playerUiCss = ""

    init {
        webView = utilities.createWebView(playerView.context)

        if (webView != null) {
            webView!!.background = null
            webView!!.setBackgroundColor(Color.TRANSPARENT)
            webView!!.layoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            playerView.addView(webView)
            webView!!.settings.javaScriptEnabled = true
            webView!!.settings.domStorageEnabled = true
        }

        // Handlers must exist before they are attached below. setPlayer returns at once when
        // playerView.player is null, because player starts null, so no page is loaded then.
        initEventHandlers()
        registerUiHandlers()
        setPlayer(playerView.player)
    }

    /**
     * Clear the webview and listeners and assets.
     */
    fun release() {
        removePlayerListeners()
        removeUiHandlers()
        uiReady = false

        if (null != webView) {
            playerView.removeView(webView)
            webView!!.destroy()
        }
        webView = null

        if (jsBridge != null) {
            jsBridge!!.dispose()
        }
        jsBridge = null

        playerUiJs = ""
        playerUiCss = ""
        supplementalUiCss = ""
    }

    /**
     * Attaches the given custom message handler interface to javascript in the WebView
     * @param customMessageHandler the interface used to receive and send messages to JS
     */
    fun setCustomMessageHandler(customMessageHandler: CustomMessageHandler?) {
        // A null handler or interface only removes the "BMPCustomMessageHandler" interface.
        webView?.let {
            setJsInterface(
                it, customMessageHandler?.javascriptInterface,
                "BMPCustomMessageHandler"
            )
            if (customMessageHandler?.javascriptInterface != null) {
                customMessageHandler.webView = it
            }
        }
    }

    private fun sendOrQueueEvent(event: Event) {
        // Sends directly only when nothing is queued, so a new event never overtakes queued ones.
        if (uiReady && pendingEvents.size <= 0) {
            fireEventToGui(event)
        } else {
            pendingEvents.add(event)
        }
    }

    private fun registerHandlers(handlerMap: MutableMap<KClass<out Event>, (Event) -> Unit>, events: List<KClass<out Event>>) {
        events.forEach { event ->
            handlerMap[event] = { e ->
                sendOrQueueEvent(e)
            }
        }
    }

    /**
     * Set up the player or change it out.
     * @param p the new player, could be null
     */
    fun setPlayer(p: Player?) {
        // The same instance keeps its listeners and page; no reload happens.
        if (player == p) {
            return
        }

        removePlayerListeners()
        player = p
        // The page is reloaded below, so events wait in the queue until the new page reports ready.
        uiReady = false

        if (player != null) {
            addPlayerListeners()

            // When casting is already under way, the page is told with the session's device name
            // or the fallback; the event is queued because uiReady is false.
            if (player!!.isCasting) {
                val cast: CastContext = CastContext.getSharedInstance(playerView.context)
                val castSession = cast.sessionManager.currentCastSession
                val castDevice: CastDevice? = castSession?.castDevice
                val deviceName: String = castDevice?.friendlyName ?: "remote device"

                sendOrQueueEvent(PlayerEvent.CastStarted(deviceName))
            }
        }

        loadUi()
    }

    fun requestUiSizes2() {
        postJs("requestUiSizes();")
    }

    private fun addPlayerListeners() {
        player?.let { player ->
            eventHandlers.forEach { entry ->
                player.on(entry.key, entry.value)
            }
        }
    }

    private fun initEventHandlers() {
        eventHandlers.clear()
        // Every player event type gets a handler that forwards it unchanged; the entries below
        // replace those for specific types.
        registerHandlers(eventHandlers, EventRegistry.getPlayerEventTypes())

        // Override events that require additional handling within the UI
        eventHandlers[PlayerEvent.CastStarted::class] = {
            var event = it as PlayerEvent.CastStarted

            if (null == event.deviceName) {
                // Fall back to a generic device name
                event = PlayerEvent.CastStarted("remote device")
                // The replacement keeps the original event's timestamp.
                event.timestamp = it.timestamp
            }

            sendOrQueueEvent(event)
            sendOrQueueEvent(PlayerEvent.Ready())
        }
        // Ready is queued after the cast event, so the page receives both in that order.
        eventHandlers[PlayerEvent.CastStopped::class] = {
            sendOrQueueEvent(it)
            sendOrQueueEvent(PlayerEvent.Ready())
        }
        eventHandlers[PlayerEvent.CastWaitingForDevice::class] = {
            var event = it as PlayerEvent.CastWaitingForDevice

            if (null == event.castPayload.deviceName) {
                // Fall back to a generic device name
                event = PlayerEvent.CastWaitingForDevice(
                    event.castPayload.copy(deviceName = "remote device")
                )
                event.timestamp = it.timestamp
            }

            sendOrQueueEvent(event)
        }

        // hide the gui while an ad break is playing
        eventHandlers[PlayerEvent.AdBreakStarted::class] = {
            if (null != webView) {
                // hide it, dont make it gone
                webView!!.visibility = View.INVISIBLE
            }
            sendOrQueueEvent(it)
        }
        eventHandlers[PlayerEvent.AdBreakFinished::class] = {
            if (null != webView) {
                webView!!.visibility = View.VISIBLE
            }
            sendOrQueueEvent(it)
        }

        // Fullscreen events come from playerView, not the player, so they are attached once by
        // registerUiHandlers rather than on each setPlayer.
        uiEventHandlers.clear()
        registerHandlers(uiEventHandlers, EventRegistry.getFullscreenEventTypes())
    }

    private fun registerUiHandlers() {
        uiEventHandlers.forEach { entry ->
            playerView.on(entry.key, entry.value)
        }
    }

    /**
     * Returns null without a player, which makes setJsInterface only remove the "Android"
     * interface.
     */
    private fun createJsInterface(): PlayerUiJavaScriptInterface? {
        return player?.let {
            PlayerUiJavaScriptInterface(
                player!!,
                playerView,
                this,
                it,
                DefaultCoroutineScopeProvider()
            )
        }
    }

    private fun loadUi() {
        if (null != player) {
            // take the UI asset urls from the styleConfig if they are valid
            player?.let { player ->
                player.config.styleConfig.playerUiCss?.let {
                    // Invalid or missing URLs leave the previous value in place.
                    if (EventRegistry.isValidUrl(it)) {
                        playerUiCss = it
                    }
                }
                player.config.styleConfig.supplementalPlayerUiCss?.let {
                    if (EventRegistry.isValidUrl(it)) {
                        supplementalUiCss = it
                    }
                }
                player.config.styleConfig.playerUiJs?.let {
                    if (EventRegistry.isValidUrl(it)) {
                        playerUiJs = it
                    }
                }
            }
        }

        webView?.let { webView ->
            val url =
                "file:///android_asset/player-ui.html" +
                        "?uicss=" + MediaUtils.encodeUrl(playerUiCss) +
                        "&uijs=" + MediaUtils.encodeUrl(playerUiJs) +
                        "&supplementaluicss=" + MediaUtils.encodeUrl(supplementalUiCss)

            // API 17 and below get a software layer.
            if (DeviceInfo.getSdkVersion() <= 17) {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }

            // Installed before loadUrl, so the page can reach the bridge once it loads.
            setJsInterface(webView, createJsInterface(), "Android")

            MediaUtils.runOnMainThread(webView.handler, Runnable {
                webView.loadUrl(url)
            })
        }
    }

    /**
     * Posts the given JavaScript to the webview on its handler.
     * @param jsCall a string ready to be used to call a js message
     */
    private fun postJs(jsCall: String) {

        webView?.let { webView ->
            val handler = webView.handler

            handler?.let {
                MediaUtils.runOnMainThread(it, Runnable {
                    // Reads the field again, since release may null it before the posted runnable
                    // runs.
                    val view = this.webView

                    if (null == view) {
                        EventRegistry.getLogger().debug("sendJsToWebView. webView is null, so the js can not be send")
                        return@Runnable
                    }

                    // evaluateJavascript exists from API 19; older versions run the call through a
                    // javascript: URL.
                    if (DeviceInfo.getSdkVersion() >= 19) {
                        view.evaluateJavascript(jsCall, null)
                    } else {
                        view.loadUrl("javascript:$jsCall")
                    }
                })
            }
        }
    }

    private fun setJsInterface(webView: WebView, jsInterface: Any?, label: String) {
        webView.removeJavascriptInterface(label)

        // Only the "Android" label owns jsBridge. Replacing or clearing it disposes the previous
        // bridge, while other labels leave it alone.
        if ((null == jsInterface || jsInterface is PlayerUiJavaScriptInterface) && label == "Android") {
            if (null != jsBridge) {
                jsBridge!!.dispose()
            }

            jsBridge = jsInterface as PlayerUiJavaScriptInterface?
        }

        if (jsInterface != null) {
            webView.addJavascriptInterface(jsInterface, label)
        }
    }

    /**
     * Shows or hides the webview containing our gui
     * @param isUiVisible true to show
     */
    fun setUiVisible(isUiVisible: Boolean) {
        webView?.let { webView ->
            MediaUtils.runOnMainThread(webView.handler, Runnable {
                webView.visibility = if (isUiVisible) View.VISIBLE else View.GONE
            })
        }
    }

    private fun fireEventToGui(event: Event) {
        val eventName: String = EventRegistry.getEventName(event)

        // For event name N this builds fireEvent('N', '<encoded JSON>');. Encoding keeps the
        // JSON's quotes from closing the single-quoted literal.
        val eventStr = "'$eventName', "
        val dataStr = "'" + MediaUtils.encodeUrl(GsonProvider.gson.toJson(event)) + "');"
        val jsCall = "fireEvent($eventStr$dataStr"

        postJs(jsCall)
        EventRegistry.getLogger().debug("emitEventToGui. calling: ${jsCall} with: ${GsonProvider.gson.toJson(event)}")
    }

    private fun flushPendingEvents() {
        if (uiReady) {
            // Takes from the front, so events reach the page in the order they were queued.
            while (pendingEvents.size > 0) {
                val event = pendingEvents.removeAt(0)
                fireEventToGui(event)
            }
        }
    }

    fun getUiBottom(): Double {
        // Example: top 0, height 600 and bottomOffset 80 give 520.0; no WebView gives 0.0.
        return webView?.let { (it.top + it.height).toDouble() - bottomOffset } ?: 0.0
    }

    fun getUiTop(): Double {
        return webView?.let { it.top.toDouble() + topOffset } ?: 0.0
    }

    fun isVisible(): Boolean {
        return webView?.let { it.visibility == View.VISIBLE } ?: false
    }

    private fun removePlayerListeners() {
        player?.let { player ->
            eventHandlers.forEach { entry ->
                player.off(entry.key, entry.value)
            }
        }
    }

    private fun removeUiHandlers() {
        uiEventHandlers.forEach { entry ->
            playerView.off(entry.key, entry.value)
        }
    }

    override fun onUnsupportedUiVersionDetected() {
        // Posted, so the exception is thrown later from the view's message queue rather than
        // inside the caller.
        playerView.post(Runnable{ throwUnsupportedUi() })
    }

    override fun setUiSizes(top: Double, bottom: Double) {
        topOffset = top
        bottomOffset = bottom
    }

    override fun uiReady() {
        // The flag is set before flushing, since flushPendingEvents does nothing otherwise. The
        // size request is posted after the queued events.
        uiReady = true
        flushPendingEvents()
        requestUiSizes2()
    }

    private fun throwUnsupportedUi(): Unit = throw IllegalStateException(
        "Unsupported Bitmovin Player UI used." +
                " Please use any Bitmovin Player UI 3.x."
    )
}
