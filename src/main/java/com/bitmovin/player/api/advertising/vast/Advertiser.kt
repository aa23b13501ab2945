/*
 * Holds the advertiser of a VAST ad with an optional name and identifier.
 */
package com.bitmovin.player.api.advertising.vast

data class Advertiser(val name: String?, val id: String?)
