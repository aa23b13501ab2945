/*
 * Shows a poster bitmap behind the layout's other children as a Picasso Target, blurred unless
 * setBlur turns blur off. A successful load clears the applied flag and passes the bitmap to
 * applyBackground. A failed load substitutes a bundled generic poster without clearing the flag.
 * applyBackground blurs and sets the image in a main-thread coroutine, then marks the background
 * applied, and later calls return early until the next successful load.
 */
package com.bitmovin.demo.player.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bitmovin.demo.player.R
import com.bitmovin.demo.player.ads.blurBitmap
import com.squareup.picasso.Picasso.LoadedFrom
import com.squareup.picasso.Target
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A view that displays a (blurred) background poster.
 */
class BackgroundView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), Target {
  private var imageView: AppCompatImageView? = null
  private var blur = false

  @Volatile
  private var applied = false
  /**
   * The Main dispatcher runs setImageBitmap on the UI thread.
   */
  private val scope = CoroutineScope(Dispatchers.Main)
  private val lock = Any()

  init {
    setupImageView()
  }

  private fun setupImageView() {
    blur = true
    imageView = AppCompatImageView(context).apply {
      id = R.id.ic_iv_background
      scaleType = ImageView.ScaleType.CENTER_CROP
    }
    // Index 0 puts the image behind children inflated from XML, and addViewInLayout adds it
    // without requesting a new layout pass.
    addViewInLayout(imageView, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
  }

  private fun applyBackground(bitmap: Bitmap) {
    // Once a background is shown, a failure callback cannot replace it with the generic poster.
    if (applied) {
      return
    }

    scope.launch() {
      var backgroundBitmap = bitmap
      // blur is read when the coroutine runs, not when the bitmap arrives.
      if (blur) {
        backgroundBitmap = blurBitmap(context, bitmap, radius = 15f, sampleRatio = 0.5f, wrapDecoding = true)
      }
      imageView?.setImageBitmap(backgroundBitmap)
      synchronized(lock) {
        applied = true
      }
    }
  }

  override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
    val bitmap = BitmapFactory.decodeResource(resources, R.drawable.generic_poster)
    applyBackground(bitmap)
  }

  override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

  override fun onBitmapLoaded(bitmap: Bitmap, loadedFrom: LoadedFrom) {
    // Cleared so that a newly loaded bitmap replaces the background already shown.
    synchronized(lock) {
      applied = false
    }
    applyBackground(bitmap)
  }

  /*
   * Enables or disables the blur on the background image.
   */
  fun setBlur(blurValue: Boolean) {
    blur = blurValue
  }
}
