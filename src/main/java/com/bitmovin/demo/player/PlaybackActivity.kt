/*
 * Hosts playback of one video sample, or a list of samples, passed in the launching intent, around
 * a Bitmovin PlayerView plus a title, duration and details list. onCreate builds the views,
 * validates the sample, creates the player and fills the poster and details. onPostCreate then
 * installs the fullscreen handler, binds player events, loads a single source or a playlist, and
 * seeks to any saved position. Choosing a theme rebuilds the player with new CSS: playbackState is
 * saved before the old player is destroyed and consumed once by restorePlayback. The event
 * handlers refresh the poster, details, duration and gyroscope on each playlist transition, and
 * the lifecycle callbacks are forwarded to the PlayerView.
 */
package com.bitmovin.demo.player

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bitmovin.demo.player.ads.formatTime
import com.bitmovin.demo.player.ads.getActionBarHeight
import com.bitmovin.demo.player.ads.getStatusBarHeight
import com.bitmovin.demo.player.ads.isVrContent
import com.bitmovin.demo.player.callbacks.StringCallback
import com.bitmovin.demo.player.dashboard.DetailAdapter
import com.bitmovin.demo.player.t.ThemePickerDialog
import com.bitmovin.demo.player.w.FullscreenController
import com.bitmovin.demo.player.sample.model.DetailItem
import com.bitmovin.demo.player.sample.model.PlaybackState
import com.bitmovin.demo.player.sample.wrapper.VideoSampleWrapper
import com.bitmovin.demo.player.u.PlayerTheme
import com.bitmovin.demo.player.view.BackgroundView
import com.bitmovin.player.PlayerView
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.event.on
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.playlist.PlaylistOptions
import com.bitmovin.player.api.playlist.ReplayMode
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.casting.BitmovinCastManager
import com.squareup.picasso.Picasso

/**
 * Implementing StringCallback lets this activity be handed to ThemePickerDialog.newInstance; theme
 * names then arrive through accept.
 */
class PlaybackActivity : BaseToastActivity(), StringCallback {
    private lateinit var backgroundView: BackgroundView
    private lateinit var playerView: PlayerView
    private lateinit var recyclerView: RecyclerView
    private lateinit var tvTitle: TextView
    private lateinit var tvDuration: TextView
    private lateinit var videoSample: VideoSampleWrapper
    private lateinit var videoDetails: MutableList<DetailItem>
    /**
     * Snapshot of play state and position taken by savePlaybackState just before a theme change
     * destroys the player. Null means there is nothing to restore, and restorePlayback sets it
     * back to null so it is applied only once.
     */
    private var playbackState: PlaybackState? = null
    private lateinit var loadingIndicator: LinearLayout
    private lateinit var fullscreenHandler: FullscreenController
    /**
     * Records whether the view was already fullscreen when the device turned to landscape, so that
     * turning back to portrait leaves fullscreen only if landscape caused it.
     */
    private var wasFullscreen = false
    /**
     * Assigned only at the end of onCreate, after the early returns; used for the delayed posts
     * below.
     */
    private lateinit var mainHandler: Handler
    /**
     * Passed to the theme picker as the current choice; updated only when applyTheme finds a
     * player.
     */
    private var currentTheme: PlayerTheme = PlayerTheme.Default

    override val layoutResId: Int
        get() = R.layout.activity_playback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Update the reference to the current activity in the Cast Manager
        BitmovinCastManager.getInstance().updateContext(this)

        // Enable 'Up' button to go back to samples list
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Must run first, because playerView and the other lateinit views are created here and
        // used by everything below.
        initViews()

        // Without an intent, setup stops here: no sample is stored and no player is created.
        val localIntent = intent ?: return

        // The sample arrives as a Parcelable under the key "video_sample_wrapper"; if it is
        // missing, a toast is shown and the activity closes.
        val videoSampleWrapper = localIntent.getParcelableExtra<VideoSampleWrapper>("video_sample_wrapper")
        if (videoSampleWrapper == null) {
            showToast("Could not identify a video sample", true)
            finish()

            return
        }

        // Check for OpenGL ES 2.0 support if it's a VR sample.
        if (videoSampleWrapper.firstConfig.sourceConfig.isVrContent() && !supportsGles2()) {
            showToastResource(R.string.alert_gles2_not_supported, true)
            finish()

            return
        }

        videoSample = videoSampleWrapper

        // In case the sample has multiple configs we know it is a list and we show
        // the next/previous buttons.
        if (videoSample.hasMultipleConfigs()) {
            findViewById<View>(R.id.btn_next).apply {
                visibility = View.VISIBLE
            }

            findViewById<View>(R.id.btn_previous).apply {
                visibility = View.VISIBLE
            }
        }

        // The player is built from the first config's player settings only, even for lists; no
        // source is loaded until onPostCreate.
        playerView.player = Player.create(this, videoSample.firstConfig.playerConfig)

        // Both look up the active index from the player's playlist, falling back to -1 when there
        // is none; nothing has been loaded at this point.
        loadPoster()
        updateVideoDetails()
        // Uses the "title" extra as given; it may be null.
        this.title = localIntent.getStringExtra("title")
        mainHandler = Handler(Looper.getMainLooper())
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Any exception during setup is logged and swallowed, which leaves the activity open with
        // no source loaded.
        try {
            supportFragmentManager.executePendingTransactions()
            setupFullscreenHandler()
            bindPlayerEvents()

            if (!videoSample.hasMultipleConfigs()) {
                videoSample.firstConfig.sourceConfig?.let {
                    playerView.player?.load(it)
                }
            } else {
                // Configs without a source config are dropped, so the playlist can be shorter than
                // sampleConfigs; if every config is dropped, nothing is loaded.
                val sources = videoSample.sampleConfigs
                    .mapNotNull { it.sourceConfig }
                    .map { Source.create(it) }
                if (sources.isNotEmpty()) {
                    // applyTheme rebuilds the playlist with these same options.
                    val playlistConfig = PlaylistConfig(
                        sources,
                        PlaylistOptions(true, ReplayMode.Playlist)
                    )
                    playerView.player?.load(playlistConfig)
                }
            }

            // savedInstanceState is non-null only on recreation; the position written by
            // onSaveInstanceState is used, or 0.0 when the key is absent.
            savedInstanceState?.let { bundle ->
                PlaybackUtils.seekPlayer(
                    playerView.player,
                    bundle.getDouble(EXTRA_PLAYBACK_POSITION, 0.0),
                )
            }
        } catch (e: Exception) {
            Log.e(PlaybackUtils.getTag(), "Could not setup player.", e)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_playback, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_player_theme -> {
                showThemePicker()
                true
            }
            // The Up arrow enabled in onCreate behaves exactly like Back.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putDouble(EXTRA_PLAYBACK_POSITION, PlaybackUtils.getPosition(playerView.player))
    }

    override fun onStart() {
        super.onStart()

        playerView.onStart()
    }

    override fun onResume() {
        super.onResume()

        playerView.onResume()
    }

    /**
     * Pause, stop and destroy reach the PlayerView before the superclass, while start and resume
     * reach it after.
     */
    override fun onPause() {
        playerView.onPause()

        super.onPause()
    }

    override fun onStop() {
        playerView.onStop()

        super.onStop()
    }

    override fun onDestroy() {
        playerView.onDestroy()

        super.onDestroy()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // In case we detect a focus change we check whether we are in fullscreen
        // and if we need to refresh the UI because we landed back at this activity with
        // the UI not being visible.
        if (hasFocus && fullscreenHandler.isFullscreen()) {
            fullscreenHandler.refreshUi()
        }
    }

    /**
     * Has a View parameter so it can serve as a click handler. It returns null when there is no
     * player or playlist.
     */
    fun previous(view: View): Unit? =
        playerView.player?.playlist?.let {
            PlaybackUtils.seekToPreviousSource(it)
        }

    fun next(view: View): Unit? =
        playerView.player?.playlist?.let {
            PlaybackUtils.seekToNextSource(it)
        }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        handleOrientationChange(newConfig)
    }

    /**
     * Null or empty names are ignored; any other name is mapped through PlayerTheme.fromName and
     * the player is rebuilt.
     */
    override fun accept(theme: String) {
        if (TextUtils.isEmpty(theme)) return

        applyTheme(PlayerTheme.fromName(theme))
    }

    /**
     * Swaps the UI CSS by rebuilding the player. The current config is edited in place, position
     * and play state are saved, the playlist sources and active source are captured, then the old
     * player is destroyed and a new one is created from the edited config.
     */
    private fun applyTheme(theme: PlayerTheme) {
        val player = playerView.player ?: return

        currentTheme = theme

        showLoadingIndicator()
        val config = player.config.apply {
            styleConfig.supplementalPlayerUiCss = theme.getCssUrl()
        }
        // Must run before destroy, since it reads isPlaying and the position from the old player.
        savePlaybackState(player)
        val playlistConfig = if (videoSample.hasMultipleConfigs()) {
            PlaylistConfig(
                player.playlist.sources,
                PlaylistOptions(true, ReplayMode.Playlist)
            )
        } else {
            null
        }
        // Captured before destroy so the new playlist can jump back to the same item.
        val currentSource = player.source

        player.destroy()

        val newPlayer = Player.create(this, config)
        playerView.player = newPlayer

        // The earlier handlers were attached to the destroyed player, so they are bound again on
        // the new one.
        bindPlayerEvents()

        if (playlistConfig != null) {
            newPlayer.load(playlistConfig)
            // Seeks to the previously active source at time 0; the saved position is applied
            // afterwards.
            currentSource?.let { source ->
                newPlayer.playlist.seek(source, 0.0)
            }
        } else {
            videoSample.firstConfig.sourceConfig?.let { newPlayer.load(it) }
        }

        // Seeks to the saved position, resumes play if it was playing, and clears playbackState.
        // The later Ready event's restorePosition therefore finds no state and only hides the
        // loading indicator.
        restorePlayback()
    }

    /**
     * Seeks when both a player and saved state exist; otherwise it only schedules the indicator to
     * hide. It does not clear playbackState; the Seeked event it causes runs restorePlayback,
     * which does.
     */
    private fun restorePosition(player: Player?) {
        val localState = if (player != null) playbackState else null
        if (localState != null) {
            PlaybackUtils.seekPlayer(player, localState.playbackPosition)
        } else {
            hideLoadingIndicatorDelayed()
        }
    }

    /**
     * Example: fullscreen already in portrait, then a turn to landscape sets wasFullscreen to
     * true. Turning back to portrait then skips exitFullscreen, so the view stays fullscreen.
     */
    private fun handleOrientationChange(newConfig: Configuration) {
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                if (!wasFullscreen) {
                    playerView.exitFullscreen()
                }
                // The lock is lifted only in this case; any other requested orientation is left
                // unchanged.
                if (requestedOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Delay allowing changing screen orientation.
                    mainHandler.postDelayed({
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    }, 5000)
                }
            }

            Configuration.ORIENTATION_LANDSCAPE -> {
                // Read before entering fullscreen, so it reflects the state the user had.
                wasFullscreen = playerView.isFullscreen
                if (!playerView.isFullscreen) {
                    playerView.enterFullscreen()
                }
            }
        }
    }

    private fun supportsGles2(): Boolean {
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val configurationInfo = activityManager.deviceConfigurationInfo

        // reqGlEsVersion holds the major version in the upper 16 bits and the minor in the lower,
        // so 0x20000 means 2.0; for example, 3.0 is 0x30000 and passes.
        return configurationInfo.reqGlEsVersion >= 0x20000
    }

    private fun showLoadingIndicator() {
        if (loadingIndicator.visibility == View.VISIBLE) return

        loadingIndicator.visibility = View.VISIBLE
    }

    /**
     * Returns early if the indicator is already gone; otherwise it hides it after 500 ms. Several
     * calls in a row can queue several posts, and each one simply sets GONE.
     */
    private fun hideLoadingIndicatorDelayed() {
        if (loadingIndicator.visibility == View.GONE) return

        mainHandler.postDelayed({ loadingIndicator.visibility = View.GONE }, 500)
    }

    private fun setupFullscreenHandler() {
        // fullscreenHandler is lateinit, so this must run before onWindowFocusChanged or any other
        // access reads it.
        fullscreenHandler = FullscreenController(this)
        playerView.setFullscreenHandler(fullscreenHandler)
    }

    /**
     * Refills the videoDetails list that the adapter was built over, then notifies the adapter.
     * Entries that are null or have a null key are skipped; when the sample has no details, the
     * empty hint is shown instead.
     */
    private fun updateVideoDetails() {
        val playlist = playerView.player?.playlist
        val sourceIndex = if (playlist != null) PlaybackUtils.getActiveSourceIndex(playlist) else -1

        tvTitle.text = videoSample.getSourceTitle(sourceIndex)

        if (videoSample.hasDetails(sourceIndex)) {
            videoDetails.clear()
            recyclerView.visibility = View.VISIBLE
            findViewById<View>(R.id.ll_details_empty_hint).visibility = View.GONE

            // The non-null assertion relies on hasDetails having returned true for the same index.
            videoSample.getDetails(sourceIndex)!!.forEach { detail ->
                if (detail?.keyText != null) {
                    videoDetails.add(DetailItem(detail.keyText, detail.valueText))
                }
            }

            recyclerView.adapter?.apply {
                notifyDataSetChanged()
            }
        } else {
            recyclerView.visibility = View.GONE
            findViewById<View>(R.id.ll_details_empty_hint).visibility = View.VISIBLE
        }
    }

    private fun initViews() {
        backgroundView = findViewById(R.id.bv_playback_container)

        // The PlayerView is created in code and added to the container to fill it.
        playerView = PlayerView(this)
        findViewById<LinearLayout>(R.id.container_player).addView(
            playerView, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        loadingIndicator = findViewById(R.id.ll_loading_indicator)

        tvTitle = findViewById(R.id.tv_video_title)
        tvDuration = findViewById(R.id.tv_video_duration)
        recyclerView = findViewById(R.id.details_recycler_view)

        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(this, R.drawable.light_item_decorator)?.let {
            dividerItemDecoration.setDrawable(it)
        }
        recyclerView.addItemDecoration(dividerItemDecoration)
        videoDetails = ArrayList()
        // The adapter keeps this same list instance, so updateVideoDetails can mutate it in place.
        // The cast holds because the list was just created as an ArrayList.
        val adapter = DetailAdapter(videoDetails as ArrayList<DetailItem>)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setAdapter(adapter)

        applyStatusBarMargin()
    }

    /**
     * Example: on API 19 both branches apply, so the margin is action bar height plus status bar
     * height plus 16. Above 19, only the status bar height is added; below 19, only the 16.
     */
    private fun applyStatusBarMargin() {
        var marginTop = getActionBarHeight(this)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            marginTop += getStatusBarHeight(this)
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            marginTop += 16
        }

        findViewById<View>(R.id.rl_video_container)?.run {
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.setMargins(params.leftMargin, marginTop, params.rightMargin, params.bottomMargin)
        }
    }

    /**
     * Loads the active config's poster source through Picasso into the background view, or the
     * bundled generic poster when there is none.
     */
    private fun loadPoster() {
        val playlist = playerView.player?.playlist
        val sampleIndex = if (playlist != null) PlaybackUtils.getActiveSourceIndex(playlist) else -1

        (videoSample.getSampleConfig(sampleIndex).sourceConfig?.posterSource?.let {
            Picasso.get().load(it)
        } ?: Picasso.get().load(R.drawable.generic_poster)).into(backgroundView)
    }

    /**
     * Attaches handlers to whatever player is current; called once in onPostCreate and again after
     * every rebuild in applyTheme.
     */
    private fun bindPlayerEvents() {
        val player = playerView.player ?: return

        player.run {
            on<SourceEvent.Loaded> {
                // Checks only the first config, even for playlists; the transition handler below
                // checks the active source instead.
                if (videoSample.firstConfig.sourceConfig.isVrContent()) {
                    player.vr.isGyroscopeEnabled = true
                }
            }

            on<PlayerEvent.Ready> {
                // this@run is the player these handlers were bound to.
                restorePosition(this@run)
                updateDuration()
            }

            on<PlayerEvent.Seeked> {
                // Both Seeked and TimeShifted call restorePlayback, which does nothing once
                // playbackState is null.
                restorePlayback()
            }

            on<PlayerEvent.TimeShifted> {
                restorePlayback()
            }

            on<PlayerEvent.PlaylistTransition> { transition ->
                Toast.makeText(
                    this@PlaybackActivity,
                    "Transitioned from ${transition.from.config.title} to ${transition.to.config.title}",
                    Toast.LENGTH_SHORT
                ).show()
                val playlist = playerView.player?.playlist
                // Uses the index of the newly active source, falling back to -1 when there is no
                // playlist.
                if (videoSample.getSampleConfig(if (playlist != null) PlaybackUtils.getActiveSourceIndex(playlist) else -1).sourceConfig.isVrContent()) {
                    this@run.vr.isGyroscopeEnabled = true
                }

                loadPoster()
                updateVideoDetails()
                // Uses the player captured when the handlers were bound.
                restorePosition(player)
                updateDuration()
            }
        }
    }

    /**
     * Live streams show the live label. Otherwise the duration is truncated with toInt before
     * formatting (for example, 125.7 becomes 125), and a null player leaves the text null.
     */
    private fun updateDuration() {
        if (playerView.player?.isLive == true) {
            tvDuration.setText(R.string.live)
        } else {
            tvDuration.text = playerView.player?.duration?.let { formatTime(it.toInt()) }
        }
    }

    private fun showThemePicker() {
        ThemePickerDialog
            .newInstance(this, currentTheme)
            .show(supportFragmentManager, "dialog_theme_picker")
    }

    /**
     * Does nothing without a player, so the previous snapshot, if any, is kept.
     */
    private fun savePlaybackState(player: Player?) {
        player ?: return
        playbackState = PlaybackState(player.isPlaying, PlaybackUtils.getPosition(player))
    }

    /**
     * Applies the snapshot once: seek, resume if it was playing, hide the indicator after a delay,
     * then clear the snapshot.
     */
    private fun restorePlayback() {
        val localState = playbackState ?: return

        PlaybackUtils.seekPlayer(playerView.player, localState.playbackPosition)

        if (localState.playing) {
            playerView.player?.play()
        }

        hideLoadingIndicatorDelayed()
        playbackState = null
    }

    companion object {
        /**
         * Bundle key shared by onSaveInstanceState and the restore step in onPostCreate.
         */
        private const val EXTRA_PLAYBACK_POSITION = "playbackPosition"
    }
}
