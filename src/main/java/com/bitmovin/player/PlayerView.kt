/*
 * Hosts video playback inside a FrameLayout: the constructors inflate the shutter, poster, content
 * frame and ad container, then attach a Player through setPlayer. setPlayer registers player event
 * listeners, hands over the ad container and applies the player's style config. Player events then
 * drive the poster, the content frame's aspect ratio and the VR surface, whose listener passes
 * each surface back to the player. Fullscreen, picture-in-picture and scaling requests go to
 * optional handlers and are announced on a separate emitter that outside code subscribes to
 * through the EventEmitter methods. The host must forward its lifecycle callbacks so that player,
 * fullscreen handler and VR view pause, resume and release together.
 */
package com.bitmovin.player

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventEmitter
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.ui.FullscreenHandler
import com.bitmovin.player.api.ui.PictureInPictureHandler
import com.bitmovin.player.api.ui.ScalingMode
import com.bitmovin.player.api.ui.StyleConfig
import com.bitmovin.player.api.ui.UserInterfaceApi
import com.bitmovin.player.api.vr.BitmovinSurfaceListener
import com.bitmovin.player.event.MainThreadEventDispatcher
import com.bitmovin.player.event.PrivateEvent
import com.bitmovin.player.event.TypedEventEmitter
import com.bitmovin.player.ui.CustomMessageHandler
import com.bitmovin.player.ui.FirstFrameVisibilityController
import com.bitmovin.player.ui.WebPlayerUi
import com.bitmovin.player.util.AssetImageLoader
import com.bitmovin.player.util.ComponentFactory
import com.bitmovin.player.util.ComponentFactoryProvider
import com.bitmovin.player.util.DefaultCoroutineScopeProvider
import com.bitmovin.player.util.PlayerViewAttributes
import com.bitmovin.player.util.extensions.runOnMainThread
import com.bitmovin.player.vr.VrSurfaceContainer
import com.bitmovin.player.vr.touch.TouchOrientationProvider
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

/**
 * Secondary constructor bodies run after every property initializer, so coroutineScope,
 * vrViewFactory and surfaceListener already exist when initViews and setPlayer run.
 */
class PlayerView : FrameLayout, EventEmitter<Event>, UserInterfaceApi {
    /**
     * Creates a player with a default PlayerConfig and attaches it through the player constructor
     * below.
     */
    constructor(context: Context) : this(context, Player.create(context, PlayerConfig()))
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // In the layout editor no views are inflated and no player is created, so every lateinit
        // field stays unset there.
        if (!isInEditMode) {
            // Add views from XML layout
            initViews()

            // A player is built here only when the XML attributes ask for one; otherwise the view
            // has no player until setPlayer is called.
            if (PlayerViewAttributes.shouldInitializePlayer(context, attrs, defStyleAttr)) {
                // Create config from XML attributes
                val config = PlayerConfig()
                // Fills the fresh config from the XML attributes before Player.create reads it.
                PlayerViewAttributes.apply(context, attrs, defStyleAttr, config)

                val player = Player.create(context, config)
                setPlayer(player)
            }
        }
    }
    /**
     * initViews must run before setPlayer, because setPlayer uses shutterViewController and
     * adViewGroup, which initViews assigns.
     */
    constructor(context: Context, player: Player) : super(context) {
        if (!isInEditMode) {
            initViews()
            setPlayer(player)
        }
    }

    private lateinit var shutterViewController: FirstFrameVisibilityController
    /**
     * Carries this view's own UI events (fullscreen, picture-in-picture, scaling) to listeners
     * added through on, next and off, separately from the player's events.
     */
    private lateinit var uiEventEmitter: TypedEventEmitter<Event, PrivateEvent>

    // Views
    private lateinit var posterImageView: ImageView
    private lateinit var adViewGroup: ViewGroup
    private lateinit var contentFrame: AspectRatioFrameLayout
    /**
     * Null until updateVrPlayer first runs, and null again after onDestroy.
     */
    private var vrSurfaceView: VrSurfaceContainer? = null

    // State
    private var posterPersistent: Boolean = false

    // Players and Controllers
    private var player: Player? = null
    /**
     * Null means fullscreen requests are dropped; a change between null and non-null emits
     * FullscreenEnabled or FullscreenDisabled.
     */
    private var fullscreenHandler: FullscreenHandler? = null
    private var pictureInPictureHandler: PictureInPictureHandler? = null
    private var uiController: WebPlayerUi? = null
    /**
     * Last requested UI visibility; saved on entering picture-in-picture and restored on leaving
     * it.
     */
    private var uiVisible: Boolean = false

    /**
     * Non-null only while the VR view has a VR controller; set in applySurface.
     */
    private var touchOrientationProvider: TouchOrientationProvider? = null
    private val vrViewFactory: ComponentFactory = ComponentFactoryProvider.createComponentFactory()

    // Jobs
    private val coroutineScope: CoroutineScope = DefaultCoroutineScopeProvider().createScope()
    /**
     * Only one poster load runs at a time: each setPosterImage with a url cancels the previous
     * job, and hidePoster and onDestroy cancel it too.
     */
    private var posterLoadJob: Job? = null


    /**
     * Called by the VR view with each new surface, or null.
     */
    private val surfaceListener = BitmovinSurfaceListener { surface ->
        applySurface(surface)
    }


    /**
     * Each surface change also re-sends the VR renderer and rebuilds the touch provider, so the
     * player's VR side matches the current vrSurfaceView.
     */
    private fun applySurface(surface: Surface?) {
        this.player?.setSurface(surface)
        this.player?.vr?.setVrRenderer(vrSurfaceView?.vrController)

        // Touch based orientation is only needed while a VR renderer is present
        touchOrientationProvider = if (vrSurfaceView?.vrController != null) {
            TouchOrientationProvider().also { provider ->
                provider.enable()
            }
        } else {
            null
        }
        // A null provider is passed as well, which clears touch orientation when no VR controller
        // exists.
        this.player?.vr?.setTouchOrientationProvider(touchOrientationProvider)
    }

    /**
     * Without a UI controller the view never intercepts, so touches go straight to children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val uiController = uiController ?: return false

        if (ev.action == MotionEvent.ACTION_DOWN) {
            // A touch-down above the UI's top or below its bottom is left to children; for
            // example, with getUiTop at 100 and y at 50 the view does not intercept.
            if (ev.y < uiController.getUiTop() || ev.y > uiController.getUiBottom()) {
                return false
            }
        }

        val handled = touchOrientationProvider?.handleTouchEvent(ev)

        // When the touch provider consumed the event, the view intercepts every action except
        // ACTION_UP, so drags go to onTouchEvent while a lift still reaches the child; otherwise
        // the default FrameLayout decision applies.
        return if (handled == true) ev.action != MotionEvent.ACTION_UP else super.onInterceptTouchEvent(ev)
    }

    /**
     * With no touch provider the default FrameLayout handling applies.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A touch-down that no child took is taken while touch control is on, so the rest of the
        // gesture comes here and can turn the view.
        return (touchOrientationProvider?.let { it.handleTouchEvent(event) || it.isEnabled && event.actionMasked == MotionEvent.ACTION_DOWN })
            ?: super.onTouchEvent(event)
    }

    /**
     * Enters picture-in-picture, if available.
     *
     * @see isPictureInPictureAvailable
     */
    override fun enterPictureInPicture() {
        // Does nothing when no handler reports availability or picture-in-picture is already
        // active, so entering is never announced twice.
        if (isPictureInPictureAvailable().not() || isPictureInPicture()) {
            return
        }

        // The enter event is emitted before the handler is asked, while the exit event below is
        // emitted after the handler call.
        uiEventEmitter.emit(PlayerEvent.PictureInPictureEnter())
        pictureInPictureHandler?.enterPictureInPicture()
    }

    /**
     * Exits picture-in-picture, if active.
     *
     * @see isPictureInPictureAvailable
     */
    override fun exitPictureInPicture() {
        if (isPictureInPictureAvailable().not() || isPictureInPicture().not()) {
            return
        }

        pictureInPictureHandler?.exitPictureInPicture()
        uiEventEmitter.emit(PlayerEvent.PictureInPictureExit())
    }

    /**
     * Without a fullscreen handler the request is dropped and no FullscreenEnter event is emitted.
     */
    override fun enterFullscreen() {
        fullscreenHandler?.let {
            it.onFullscreenRequested()
            uiEventEmitter.emit(PlayerEvent.FullscreenEnter())
        }
    }

    override fun exitFullscreen() {
        fullscreenHandler?.let {
            it.onFullscreenExitRequested()
            uiEventEmitter.emit(PlayerEvent.FullscreenExit())
        }
    }

    /**
     * Listeners are stored on uiEventEmitter, so they hear this view's UI events, not player
     * events.
     */
    override fun <E : Event> on(eventClass: KClass<E>, action: (E) -> Unit) {
        uiEventEmitter.on(eventClass, action)
    }

    override fun <E : Event> next(eventClass: KClass<E>, action: (E) -> Unit) {
        uiEventEmitter.next(eventClass, action)
    }

    override fun <E : Event> off(action: (E) -> Unit) {
        uiEventEmitter.off(action)
    }

    override fun <E : Event> off(eventClass: KClass<E>, action: (E) -> Unit) {
        uiEventEmitter.off(eventClass, action)
    }

    // The Java listener overloads wrap the listener and go through the Kotlin ones above.
    override fun <E : Event> on(eventClass: Class<E>, eventListener: EventListener<E>) {
        EventEmitter.DefaultImpls.on(this, eventClass, eventListener)
    }

    override fun <E : Event> next(eventClass: Class<E>, eventListener: EventListener<E>) {
        EventEmitter.DefaultImpls.next(this, eventClass, eventListener)
    }

    override fun <E : Event> off(eventClass: Class<E>, eventListener: EventListener<E>) {
        EventEmitter.DefaultImpls.off(this, eventClass, eventListener)
    }

    override fun <E : Event> off(eventListener: EventListener<E>) {
        EventEmitter.DefaultImpls.off(this, eventListener)
    }

    /**
     * Returns the [Player] used by this view.
     */
    override fun getPlayer(): Player? {
        return player
    }

    /**
     * Associates a [Player] with the view for playback.
     *
     * @param player The [Player] to use, or `null` to detach the current player.
     * Only a single player can be attached at a time.
     */
    override fun setPlayer(player: Player?) {
        // The outgoing player loses this view's listeners, ad container and surface before the new
        // one is stored.
        this.player?.let {
            removeEventListeners()
            it.setAdViewGroup(null)
            it.setSurface(null as Surface?)
        }

        // The shutter is pointed at the new player first, even when it is null.
        shutterViewController.setPlayer(player)
        this.player = player

        // Detaching releases the UI and passes the null player to the VR view, which also clears
        // its surface listener.
        if (player == null) {
            applyUiVisible(false)
            updateVrPlayer()
            return
        }

        // Listeners are registered on this.player, so the field must be assigned before this call.
        registerEventListeners()
        this.player?.setAdViewGroup(adViewGroup)
        applyConfig()
    }



    override fun isFullscreen(): Boolean {
        return fullscreenHandler?.isFullscreen ?: false
    }

    override fun isPictureInPicture(): Boolean {
        return pictureInPictureHandler?.isPictureInPicture ?: false
    }

    override fun isPictureInPictureAvailable(): Boolean {
        return pictureInPictureHandler?.isPictureInPictureAvailable ?: false
    }

    override fun isUiVisible(): Boolean {
       // Reads the live UI state rather than the uiVisible field, which can differ while in
       // picture-in-picture.
       return uiController?.isVisible() ?: false
    }

    override fun setUiVisible(uiVisible: Boolean) {
        // Stored even when not applied, so leaving picture-in-picture can restore it.
        this.uiVisible = uiVisible

        val uiController = uiController
        // While in picture-in-picture the UI stays hidden; onPictureInPictureModeChanged applies
        // the stored value on exit.
        if (uiController != null && isPictureInPicture().not()) {
            uiController.setUiVisible(uiVisible)
        }
    }



    /**
     * Returns the scaling mode of the video content.
     */
    override fun getScalingMode(): ScalingMode {
        // Any other resize mode on the frame is reported as Fit.
        return when (contentFrame.resizeMode) {
            AspectRatioFrameLayout.RESIZE_MODE_FIT -> ScalingMode.Fit
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM -> ScalingMode.Zoom
            AspectRatioFrameLayout.RESIZE_MODE_FILL -> ScalingMode.Stretch
            else -> ScalingMode.Fit
        }
    }

    override fun setScalingMode(scalingMode: ScalingMode) {
        // The old mode is read before the frame changes so the event carries both; the event is
        // emitted even when the mode is unchanged.
        val oldScalingMode = getScalingMode()
        contentFrame.resizeMode = scalingMode.toResizeMode()
        uiEventEmitter.emit(PlayerEvent.ScalingModeChanged(oldScalingMode, scalingMode))
    }

    private fun ScalingMode.toResizeMode(): Int {
        return when (this) {
            ScalingMode.Fit -> AspectRatioFrameLayout.RESIZE_MODE_FIT
            ScalingMode.Zoom -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            ScalingMode.Stretch -> AspectRatioFrameLayout.RESIZE_MODE_FILL
        }
    }

    /**
     * Sets the handler for custom messages of the player UI.
     *
     * @param messageHandler The handler to use.
     */
    override fun setCustomMessageHandler(messageHandler: CustomMessageHandler?) {
        uiController?.setCustomMessageHandler(messageHandler)
    }


    /**
     * posterPersistent is updated even for a null url, while a null url leaves the current image
     * and any running load as they are.
     */
    override fun setPosterImage(url: String?, persistent: Boolean) {
        posterPersistent = persistent
        if (url != null) {
            val imageView = posterImageView
            posterLoadJob?.cancel()
            posterLoadJob = coroutineScope.launch {
                val assets = imageView.resources.assets
                val bitmap = AssetImageLoader.loadImage(assets, url)
                // Skips the view update when this load was cancelled meanwhile, for instance by a
                // newer setPosterImage or by hidePoster.
                if (!isActive) return@launch
                if (bitmap == null) {
                    imageView.setVisibility(View.INVISIBLE)
                }
                imageView.setImageBitmap(bitmap)
                imageView.setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * These four methods are meant for the host's matching lifecycle callbacks; onStart and onStop
     * resume and pause the VR view, while onResume and onPause attach and detach it.
     */
    fun onStart() {
        player?.onStart()
        vrSurfaceView?.onResume()
    }

    fun onStop() {
        player?.onStop()
        vrSurfaceView?.onPause()
    }

    fun onResume() {
        fullscreenHandler?.onResume()
        player?.onResume()
        vrSurfaceView?.onAttach()
    }

    fun onPause() {
        fullscreenHandler?.onPause()
        player?.onPause()
        vrSurfaceView?.onDetach()
    }

    /**
     * Afterwards the view holds no player, UI controller, fullscreen handler or VR view, so later
     * lifecycle calls skip all of them.
     */
    fun onDestroy() {
        fullscreenHandler?.onDestroy()
        fullscreenHandler = null

        uiController?.release()
        uiController = null
        adViewGroup.removeAllViews()
        // Destroys whichever player is attached, including one passed into the constructor.
        player?.destroy()
        player = null
        posterLoadJob?.cancel()
        vrSurfaceView?.release()
        vrSurfaceView = null
    }

    /**
     * Entering saves the current UI visibility and hides the UI; leaving restores the saved value.
     * newConfig is not read.
     */
    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration?) {
        if (isInPictureInPictureMode) {
            uiVisible = isUiVisible()
            uiController?.setUiVisible(false)
        } else {
            uiController?.setUiVisible(uiVisible)
        }
    }

    fun setFullscreenHandler(fullscreenHandler: FullscreenHandler?) {
        // Events fire only when the view gains or loses a handler; swapping one handler for
        // another emits nothing.
        val wasNull = this.fullscreenHandler == null
        this.fullscreenHandler = fullscreenHandler
        if (wasNull && fullscreenHandler != null) {
            uiEventEmitter.emit(PlayerEvent.FullscreenEnabled())
        } else if (!wasNull && fullscreenHandler == null) {
            uiEventEmitter.emit(PlayerEvent.FullscreenDisabled())
        }
    }

    fun setPictureInPictureHandler(pictureInPictureHandler: PictureInPictureHandler?) {
        // Compares availability before and after, so going from null to an available handler emits
        // true, while a swap with equal availability emits nothing.
        val wasAvailable = this.pictureInPictureHandler?.isPictureInPictureAvailable ?: false
        this.pictureInPictureHandler = pictureInPictureHandler
        val isAvailable = pictureInPictureHandler?.isPictureInPictureAvailable ?: false
        if (wasAvailable != isAvailable) {
            uiEventEmitter.emit(PlayerEvent.PictureInPictureAvailabilityChanged(isAvailable))
        }
    }

    /**
     * removeEventListeners must pass the same five event classes and handlers to unsubscribe all
     * of them.
     */
    private fun registerEventListeners() {
        player?.let {
            it.on(PlayerEvent.VideoSizeChanged::class, ::onVideoSizeChanged)
            it.on(SourceEvent.Load::class, ::onSourceLoad)
            it.on(PlayerEvent.TimeChanged::class, ::onTimeChanged)
            it.on(PlayerEvent.AdStarted::class, ::onAdStarted)
            it.on(PlayerEvent.PlaylistTransition::class, ::onPlaylistTransition)
        }
    }

    private fun onPlaylistTransition(playlistTransition: PlayerEvent.PlaylistTransition) {
        // Only a transition that changes the VR content type updates the VR view's render mode, on
        // the main thread.
        if (PlaylistVrTransitions.isVrContentTypeChanged(playlistTransition)) {
            handler.runOnMainThread {
                hideVrSurface()
            }
        }
    }

    /**
     * An ad start hides a non-persistent poster at once, whatever the playback time.
     */
    private fun onAdStarted(@Suppress("UNUSED_PARAMETER") adStarted: PlayerEvent.AdStarted) {
        if (!posterPersistent) {
            hidePoster()
        }
    }

    private fun removeEventListeners() {
        player?.let {
            it.off(PlayerEvent.VideoSizeChanged::class, ::onVideoSizeChanged)
            it.off(SourceEvent.Load::class, ::onSourceLoad)
            it.off(PlayerEvent.TimeChanged::class, ::onTimeChanged)
            it.off(PlayerEvent.AdStarted::class, ::onAdStarted)
            it.off(PlayerEvent.PlaylistTransition::class, ::onPlaylistTransition)
        }
    }

    private fun onTimeChanged(timeChanged: PlayerEvent.TimeChanged) {
        // Moved onto the main thread because the poster view is changed.
        handler.runOnMainThread {
            hidePosterOnTimeChanged(timeChanged)
        }
    }

    private fun hidePoster() {
        // Cancelling first stops an unfinished load from showing the poster again.
        posterLoadJob?.cancel()
        posterImageView.visibility = View.INVISIBLE
    }

    private fun hidePosterOnTimeChanged(timeChanged: PlayerEvent.TimeChanged) {
        // Don't hide poster if we explicitly want it visible or if we are showing ad
        // We should remain showing poster until source's time progresses
        if (posterPersistent || player?.isAd == true) return

        // Only progress past zero hides it; a TimeChanged at 0.0 keeps the poster.
        if (timeChanged.time > 0.0) {
            hidePoster()
        }
    }

    private fun hideVrSurface() {
        vrSurfaceView?.updateRenderMode()
    }

    private fun onVideoSizeChanged(videoSizeChanged: PlayerEvent.VideoSizeChanged) {
        contentFrame.setAspectRatio(videoSizeChanged.aspectRatio)
    }

    private fun onSourceLoad(load: SourceEvent.Load) {
        // Each source load refreshes the VR view before the poster is handled.
        updateVrPlayer()
        val posterSource = load.source.config.posterSource
        val persistPoster = load.source.config.isPosterPersistent
        // A source without poster hides the image view but leaves posterPersistent unchanged.
        if (posterSource != null) {
            setPosterImage(posterSource, persistPoster)
        } else {
            posterImageView.visibility = View.INVISIBLE
        }
    }

    private fun applyConfig() {
        // The VR view is refreshed here only when the player already has a source; otherwise
        // onSourceLoad does it.
        if (player?.source != null) {
            updateVrPlayer()
        }

        applyStyleConfig(player?.config?.styleConfig)
        // A player without style config or scaling mode falls back to Fit.
        contentFrame.resizeMode = (player?.config?.styleConfig?.scalingMode ?: ScalingMode.Fit).toResizeMode()
    }

    private fun applyStyleConfig(styleConfig: StyleConfig?) {
        // The UI is shown only when a style config exists and enables it; otherwise any UI
        // controller is released.
        applyUiVisible(styleConfig != null && styleConfig.isUiEnabled)
    }

    private fun applyUiVisible(
        newUiVisible: Boolean,
    ) = handler.runOnMainThread {
        if (newUiVisible) {
            showUi()
        } else {
            uiController?.release()
            uiController = null
        }
    }

    private fun ensureVrView() {
        // The VR view is created once and inserted at index 0 of contentFrame, below the frame's
        // other children.
        if (vrSurfaceView == null) {
            val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            vrSurfaceView = vrViewFactory.createPlayerEventBridge(context, player).apply {
                layoutParams = params
                vrSurfaceView = this
                contentFrame.addView(this, 0)
            }
        }
        // The surface listener is set only while a player exists, since applySurface forwards
        // surfaces to it.
        if (player == null) {
            vrSurfaceView?.setBitmovinSurfaceListener(null)
        } else {
            vrSurfaceView?.setBitmovinSurfaceListener(surfaceListener)
        }
    }

    private fun showUi() {
        // The first call builds the UI for this view; later calls only rebind the existing UI to
        // the current player.
        if (uiController == null) {
            uiController = vrViewFactory.createPlayerUi(this)
        } else {
            uiController?.setPlayer(player)
        }
    }

    private fun updateVrPlayer() {
        val view = vrSurfaceView
        // The first call only creates the view with the current player; later calls rebind
        // listener and player on the existing view.
        if (view == null) {
            ensureVrView()
            return
        }
        view.setBitmovinSurfaceListener(if (player == null) null else surfaceListener)
        view.setPlayer(player)
    }

    private fun initViews() {
        setBackgroundColor(Color.BLACK)
        // Inflates into this view, so the views found below are its children.
        LayoutInflater.from(context).inflate(R.layout.view_bitmovin_player, this)

        // player is still null here because initViews runs before setPlayer, which later hands the
        // real player to the controller.
        shutterViewController = FirstFrameVisibilityController(player, findViewById(R.id.bmp_shutter))

        // The poster starts visible and stays until a time change, an ad start or a source without
        // poster hides it.
        posterImageView = findViewById<ImageView>(R.id.poster_image)!!.apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            visibility = View.VISIBLE
        }

        contentFrame = findViewById<AspectRatioFrameLayout>(R.id.bmp_content_frame)!!
        adViewGroup = findViewById<ViewGroup>(R.id.ad_container)!!
        adViewGroup.setBackgroundColor(Color.TRANSPARENT)
        // Events from this emitter are dispatched through a handler on the main looper.
        uiEventEmitter = MainThreadEventDispatcher(Handler(Looper.getMainLooper()))
        // A dispatcher drops events until started, like the player's own event bus.
        uiEventEmitter.start()
    }
}
