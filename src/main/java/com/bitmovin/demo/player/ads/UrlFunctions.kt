package com.bitmovin.demo.player.ads

/**
 * Kotlin view of [UrlUtilsKt.isValidUrl], so a string can be checked as `url.isValidUrl`.
 */
val String.isValidUrl: Boolean
    get() = UrlUtilsKt.isValidUrl(this)
