package com.bitmovin.player.api.event.data

/**
 * Analytics license data.
 *
 * @property [key] the analytics license key
 */
data class AnalyticsLicenseData(val key: String?)
