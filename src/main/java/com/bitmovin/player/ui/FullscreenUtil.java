package com.bitmovin.player.ui;

import android.os.Build;
import android.view.KeyCharacterMap;

public final class FullscreenUtil
{
    /**
     * Returns 0 when not fullscreen, clearing all flags. On API 19 and above, one fixed value is
     * returned whatever hideNavigation is.
     */
    public static final int getSystemUiVisibilityFlags(final boolean fullscreen, final boolean hideNavigation) {
        if (!fullscreen) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            return 5638;
        }
        // Below API 19, hideNavigation adds bits to the base value.
        int n = hideNavigation ? 1028 : 4;
        final boolean deviceHasKey = KeyCharacterMap.deviceHasKey(4);
        final boolean deviceHasKey2 = KeyCharacterMap.deviceHasKey(3);
        // Without hardware back and home keys a soft navigation bar is shown and must be hidden as well
        if (!deviceHasKey || !deviceHasKey2) {
            n |= 0x2;
            if (hideNavigation) {
                n |= 0x200;
            }
        }
        return n;
    }
}
