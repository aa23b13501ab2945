/*
 * Holds a survey reference from a VAST ad as an optional URI and type.
 */
package com.bitmovin.player.api.advertising.vast

data class AdSurvey(val uri: String?, val type: String?)
