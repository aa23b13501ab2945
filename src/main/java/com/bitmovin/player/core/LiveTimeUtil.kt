@file:JvmName("LiveTimeUtil")

package com.bitmovin.player.core

/**
 * Turns an absolute time in seconds since the epoch (a positive time shift target) into an offset
 * relative to the live edge, which is now: a target 20 s in the past gives -20.0.
 */
fun Double.toLiveOffset(): Double = this - System.currentTimeMillis() / 1000.0
