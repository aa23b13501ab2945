/*
 * Sends named messages, with optional text data, from native code into a WebView's page by
 * building a JavaScript call. The call is handed to MediaUtils.runOnMainThread with the view's
 * handler. The WebView is given later through setWebView and held weakly, so sendMessage does
 * nothing before it is set or after the view has been collected. The bridge object passed in is
 * returned unchanged by getJavascriptInterface.
 */
package com.bitmovin.player.ui;

import android.webkit.WebView;

import com.bitmovin.player.util.DeviceInfo;
import com.bitmovin.player.util.media.MediaUtils;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

public final class CustomMessageHandler
{
    /**
     * Weak, so this handler does not keep the WebView alive; null until setWebView is first
     * called.
     */
    private WeakReference<WebView> webViewRef;
    private final Object bridge;
    
    public CustomMessageHandler(final Object bridge) {
        this.bridge = bridge;
    }
    
    public final Object getJavascriptInterface() {
        return this.bridge;
    }
    
    public final void sendMessage(final String name, final String data) {
        final WeakReference<WebView> webViewRef = this.webViewRef;
        WebView webView;
        if (webViewRef == null) {
            webView = null;
        }
        else {
            webView = webViewRef.get();
        }
        // A null name or an absent view drops the message without error.
        if (name != null && webView != null) {
            String arguments;
            if (data == null) {
                arguments = String.format("('%s')", escapeJs(name));
            }
            else {
                // Each argument is escaped and single-quoted. For name ready and no data the
                // command is window.bitmovin.customMessageHandler.triggerMessage('ready'); with
                // data x it ends in ('ready', 'x').
                arguments = String.format("('%s', '%s')", escapeJs(name), escapeJs(data));
            }
            final String command = String.format("%s.%s%s", "window.bitmovin.customMessageHandler", "triggerMessage", arguments);
            MediaUtils.runOnMainThread(webView.getHandler(), new ScriptRunnable(webView, command));
        }
    }
    
    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(final String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }
    
    /**
     * The WebView messages go to, or null if none was set or it has been collected.
     */
    public final WebView getWebView() {
        final WeakReference<WebView> webViewRef = this.webViewRef;
        return webViewRef == null ? null : webViewRef.get();
    }

    public final void setWebView(final WebView webView) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        this.webViewRef = new WeakReference<WebView>(webView);
    }
    
    private final class ScriptRunnable implements Runnable
    {
        private final WebView targetView;
        private final String script;
        
        public ScriptRunnable(final WebView targetView, final String script) {
            Intrinsics.checkNotNullParameter(targetView, "webView");
            Intrinsics.checkNotNullParameter(script, "javascriptCommand");
            this.targetView = targetView;
            this.script = script;
        }
        
        @Override
        public void run() {
            // evaluateJavascript exists only from API level 19, so older devices run the script by
            // loading it as a javascript: URL.
            if (DeviceInfo.getSdkVersion() >= 19) {
                this.targetView.evaluateJavascript(this.script, null);
            }
            else {
                final StringBuilder sb = new StringBuilder();
                sb.append("javascript:");
                sb.append(this.script);
                this.targetView.loadUrl(sb.toString());
            }
        }
    }
}
