/*
 * A Parcelable config holding one integer delay, which defaults to zero.
 */
package com.bitmovin.player.api

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LicensingConfig(
    var delay: Int = 0,
) : Parcelable
