/*
 * Identifies a VAST ad system by a required name and an optional version string.
 */
package com.bitmovin.player.api.advertising.vast

data class AdSystem(val name: String, val version: String?)
