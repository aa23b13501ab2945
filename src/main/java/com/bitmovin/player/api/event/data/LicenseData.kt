package com.bitmovin.player.api.event.data

/**
 * License data.
 *
 * @property [analytics] object which holds the [AnalyticsLicenseData]
 */
data class LicenseData(val analytics: AnalyticsLicenseData)
