package com.bitmovin.player.casting.data.caf

/**
 * Configuration data class for all general configuration options.
 */
internal data class CafSourceOptions(val withCredentials: Boolean, val manifestWithCredentials: Boolean)
