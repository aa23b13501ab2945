/*
 * Callbacks for an unsupported UI version, reported UI size and readiness.
 */
package com.bitmovin.player.ui;

public interface UiEventListener
{
    void onUnsupportedUiVersionDetected();
    
    void setUiSizes(final double width, final double height);
    
    void uiReady();
}
