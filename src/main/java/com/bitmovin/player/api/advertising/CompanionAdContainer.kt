/*
 * Pairs a companion ad container ViewGroup with its integer width and height.
 */
package com.bitmovin.player.api.advertising

import android.view.ViewGroup

data class CompanionAdContainer(val container: ViewGroup, val width: Int, val height: Int)
