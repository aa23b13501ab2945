/*
 * Holds the price of a VAST ad as a nullable amount, pricing model and currency.
 */
package com.bitmovin.player.api.advertising.vast

data class AdPricing(val value: Double?, val model: String?, val currency: String?)
