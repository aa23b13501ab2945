/*
 * Lowercases an ad position string, maps pre-roll and post-roll to pre and post, and passes any
 * other string to normalizeAdTag.
 */
package com.bitmovin.demo.player.ads

import java.util.Locale

/**
 * Normalize the given ad tag.
 */
fun parseAdPosition(adString: String) = when (adString.toLowerCase(Locale.ROOT)) {
    "pre-roll" -> "pre"
    "post-roll" -> "post"
    else -> normalizeAdTag(adString)
}

/**
 * Strips "mid-roll" and parentheses, then trims, so "(Mid-Roll) 30" gives "30".
 */
private fun normalizeAdTag(adTag: String) = adTag.toLowerCase(Locale.ROOT)
        .replace("(mid-roll)|[()]".toRegex(), "").trim()
