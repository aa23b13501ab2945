/*
 * Describes a VAST creative with an optional id, ad id and universal ad id.
 */
package com.bitmovin.player.api.advertising.vast

data class Creative(val id: String?, val adId: String?, val universalAdId: UniversalAdId?)
