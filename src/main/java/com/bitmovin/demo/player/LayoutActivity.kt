package com.bitmovin.demo.player

import androidx.appcompat.app.AppCompatActivity

/**
 * Declares the layout as a Kotlin property, so Kotlin activities can implement it with
 * `override val layoutResId`; [BaseToastActivity] inflates it in onCreate.
 */
abstract class LayoutActivity : AppCompatActivity() {
    protected abstract val layoutResId: Int
}
