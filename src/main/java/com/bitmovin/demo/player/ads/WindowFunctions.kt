package com.bitmovin.demo.player.ads

import android.app.Activity

/**
 * Kotlin entry points for the helpers in [WindowUtilsKt].
 */
fun getActionBarHeight(activity: Activity): Int = WindowUtilsKt.getActionBarHeight(activity)

fun getStatusBarHeight(activity: Activity): Int = WindowUtilsKt.getStatusBarHeight(activity)
