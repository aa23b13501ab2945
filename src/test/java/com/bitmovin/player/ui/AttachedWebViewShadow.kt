package com.bitmovin.player.ui

import android.os.Handler
import android.webkit.ValueCallback
import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowWebView
import org.robolectric.util.ReflectionHelpers

/**
 * Robolectric's WebView has no web engine behind it, so its getHandler always answers null. A
 * device's WebView answers the handler of the window it is attached to, as any View does; this
 * shadow does the same, so the UI's JavaScript calls are posted as on a device. It also keeps every
 * script the view was asked to run, not just the last one, and takes the frame its parent lays it
 * out in (Robolectric's WebView hands it to the missing engine), so touches find it.
 */
@Implements(WebView::class)
class AttachedWebViewShadow : ShadowWebView() {
    @RealObject
    private lateinit var webView: WebView

    val evaluatedScripts = mutableListOf<String>()

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        evaluatedScripts += script
        super.evaluateJavascript(script, callback)
    }

    @Implementation
    protected fun setFrame(left: Int, top: Int, right: Int, bottom: Int): Boolean =
        webView.PrivateAccess().super_setFrame(left, top, right, bottom)

    @Implementation
    fun getHandler(): Handler? {
        val attachInfo = ReflectionHelpers.getField<Any?>(webView, "mAttachInfo") ?: return null
        return ReflectionHelpers.getField(attachInfo, "mHandler")
    }
}
