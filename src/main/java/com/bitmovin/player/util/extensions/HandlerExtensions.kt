package com.bitmovin.player.util.extensions

import android.os.Handler
import com.bitmovin.player.util.media.MediaUtils

/**
 * Runs the block at once on the main thread and posts it through this handler otherwise; a null
 * handler (a view not yet attached) drops it off the main thread.
 */
fun Handler?.runOnMainThread(block: () -> Unit) = MediaUtils.runOnMainThread(this, Runnable(block))
