package com.bitmovin.demo.player.w

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bitmovin.demo.player.R
import com.bitmovin.player.api.ui.FullscreenHandler
import com.bitmovin.player.ui.FullscreenUtil

/**
 * Toggles fullscreen mode, mostly used for adjusting system UI elements to be hidden when playing
 * video files.
 */
class FullscreenController(private val activity: Activity) : FullscreenHandler {
  /**
   * Margins keyed by view id, captured once so leaving fullscreen can restore them.
   */
  private val marginsById = SparseArray<MarginSnapshot>()
  private val videoContainer = activity.findViewById<RelativeLayout>(R.id.rl_video_container)

  /**
   * The decor view of the [activity], used to set the system UI visibility flags.
   */
  private val decorView = activity.window.decorView

  /**
   * Whether [activity] is running in fullscreen mode.
   */
  private var fullscreen = false

  init {
    videoContainer?.let {
      // Snapshot taken at construction; margins changed later are not restored.
      marginsById.append(it.id, MarginSnapshot(it.layoutParams as ConstraintLayout.LayoutParams))
    }
  }

  private inner class FullscreenRunnable(
    private val activity: AppCompatActivity,
    private val fullscreen: Boolean
  ) : Runnable {

    /**
     * Sets the aspect ratio of the video container view used for playback.
     *
     * When in fullscreen mode, the video must completely fill the width of its container view, so
     * we don't set an aspect ratio. Otherwise, the player view should have a fixed 16:9 ratio.
     */
    private fun applyAspectRatio(layout: ConstraintLayout?) {
      if (layout == null) {
        return
      }
      val constraintSet = ConstraintSet()
      constraintSet.clone(layout)
      // "" clears the ratio; "H,16:9" derives height from width, e.g. 1080 px wide gives about 607
      // px high.
      constraintSet.setDimensionRatio(R.id.rl_video_container, if (fullscreen) "" else "H,16:9")
      constraintSet.applyTo(layout)
    }

    /**
     * Show/hide the action bar, configure the video container margins, show/hide the details
     * section (views below the player view), and apply the correct aspect ratio for the player
     * view.
     */
    @SuppressLint("RestrictedApi")
    override fun run() {
      activity.supportActionBar?.apply {
        // Disabling the animation makes hide/show take effect at once; this API is restricted,
        // hence the lint suppression.
        setShowHideAnimationEnabled(false)
        if (fullscreen) hide() else show()
      }
      videoContainer?.let {
        if (fullscreen) {
          (it.layoutParams as ConstraintLayout.LayoutParams).setMargins(0, 0, 0, 0)
        } else {
          // Falls back to zero margins when no snapshot is stored for this id.
          val marginSnapshot = marginsById.get(it.id, MarginSnapshot(0))
          (it.getLayoutParams() as ConstraintLayout.LayoutParams).setMargins(
            marginSnapshot.left,
            marginSnapshot.top,
            marginSnapshot.right,
            marginSnapshot.bottom
          )
        }
      }
      activity.findViewById<View>(R.id.ll_details_container)?.apply {
        this.visibility = if (fullscreen) View.GONE else View.VISIBLE
      }
      applyAspectRatio(activity.findViewById(R.id.bv_playback_container))
    }
  }

  private class MarginSnapshot(val left: Int, val right: Int, val top: Int, val bottom: Int) {
    constructor(params: ConstraintLayout.LayoutParams) :
        this(
          left = params.leftMargin,
          right = params.rightMargin,
          top = params.topMargin,
          bottom = params.bottomMargin
        )
    constructor(margin: Int) : this(margin, margin, margin, margin)
  }

  /**
   * Update the action bar for a new fullscreen mode.
   */
  private fun updateActionBar(fullscreen: Boolean) {
    // Only AppCompatActivity has a support action bar; for other activities margins, details
    // visibility and aspect ratio are left untouched too.
    if (activity !is AppCompatActivity) {
      return
    }
    val mainLooper = Looper.getMainLooper()
    // View changes must run on the main thread, so off-main calls are posted to the main looper.
    val isOnMain = Looper.myLooper() == mainLooper
    val fullscreenRunnable = FullscreenRunnable(activity, fullscreen)
    if (isOnMain) {
      fullscreenRunnable.run()
    } else {
      Handler(mainLooper).post(fullscreenRunnable)
    }
  }

  /**
   * Forces the orientation to portrait mode if fullscreen should not be shown.
   */
  private fun restoreOrientation(fullscreen: Boolean) {
    if (fullscreen) {
      return
    }
    // Leaving fullscreen while landscape requests portrait; that request stays until
    // requestedOrientation is changed again.
    if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
  }

  /**
   * Sets the correct system UI visibility flags for the new fullscreen mode.
   */
  private fun applySystemUi(fullscreen: Boolean) {
    val systemUiVisibilityFlags =
      FullscreenUtil.getSystemUiVisibilityFlags(
        fullscreen,
        true
      )
    // Posted to the decor view so the flags are applied on its UI thread.
    decorView.post { decorView.systemUiVisibility = systemUiVisibilityFlags }
  }

  /**
   * Sets the new fullscreen mode and configures the system UI elements accordingly.
   */
  private fun setFullscreenState(fullscreen: Boolean) {
    // State is stored first, so isFullscreen() reports the new mode even while the runnable is
    // still pending.
    this.fullscreen = fullscreen
    restoreOrientation(fullscreen)
    applySystemUi(fullscreen)
    updateActionBar(fullscreen)
  }

  /**
   * Reapplies the fullscreen system UI flags.
   */
  fun refreshUi() {
    // Always applies the fullscreen flags, whatever the current mode.
    applySystemUi(/* fullscreen= */ true)
  }

  override fun isFullscreen(): Boolean = fullscreen

  override fun onDestroy() {}

  override fun onFullscreenExitRequested() = setFullscreenState(false)

  override fun onFullscreenRequested() = setFullscreenState(true)

  override fun onPause() {}

  /**
   * Reapplies the fullscreen system UI when resuming in fullscreen mode, or enters fullscreen
   * mode when the [activity] is in landscape orientation.
   */
  override fun onResume() {
    if (isFullscreen()) {
      applySystemUi(/* fullscreen= */ true)
    } else {
      val isLandscape = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
      if (isLandscape) {
        // Resuming in landscape enters fullscreen fully, including action bar and layout changes.
        setFullscreenState(/* fullscreen= */ true)
      }
    }
  }
}
