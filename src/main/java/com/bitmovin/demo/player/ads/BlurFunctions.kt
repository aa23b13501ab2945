package com.bitmovin.demo.player.ads

import android.content.Context
import android.graphics.Bitmap

/**
 * Kotlin entry point for [BlurUtilsKt.blurBitmap]: [sampleRatio] is the scale applied before
 * blurring and [wrapDecoding] darkens the blurred result.
 */
fun blurBitmap(
    context: Context,
    bitmap: Bitmap,
    radius: Float,
    sampleRatio: Float = 1f,
    wrapDecoding: Boolean = false
): Bitmap = BlurUtilsKt.blurBitmap(context, bitmap, radius, sampleRatio, wrapDecoding)
