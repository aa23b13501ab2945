/*
 * Holds a universal ad identifier as an optional registry name and value.
 */
package com.bitmovin.player.api.advertising.vast

data class UniversalAdId(val idRegistry: String?, val value: String?)
