/*
 * Supplies a Resolution; DisplayResolutionProvider returns the display size.
 */
package com.bitmovin.player.util;

public interface ResolutionProvider {
    Resolution getResolution();
}
