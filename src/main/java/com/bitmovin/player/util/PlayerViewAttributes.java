/*
 * Reads PlayerView XML attributes into an existing PlayerConfig and decides whether the view
 * should set up a player. apply fills in playback flags and UI style strings, and
 * shouldInitializePlayer reads one flag. Both read the PlayerView styleable with the given default
 * style and recycle the TypedArray in a finally block, so it is released even when a setter
 * throws. Attributes missing from the XML leave the config as it was.
 */
package com.bitmovin.player.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.bitmovin.player.R;
import com.bitmovin.player.api.PlaybackConfig;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.ui.StyleConfig;

public final class PlayerViewAttributes {
    public static final void apply(Context context, AttributeSet attributeSet, int defStyle, PlayerConfig playerConfig) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.PlayerView, defStyle, 0);
        try {
            applyPlaybackConfig(typedArray, playerConfig.getPlaybackConfig());
            applyStyleConfig(typedArray, playerConfig.getStyleConfig());
        } finally {
            typedArray.recycle();
        }
    }

    private static final void applyPlaybackConfig(TypedArray typedArray, PlaybackConfig playbackConfig) {
        // Each boolean falls back to the config's current value. For example, with autoplay
        // already true and no playback_isAutoPlay attribute, it stays true.
        playbackConfig.setAutoplayEnabled(typedArray.getBoolean(R.styleable.PlayerView_playback_isAutoPlay, playbackConfig.isAutoplayEnabled()));
        playbackConfig.setTimeShiftEnabled(typedArray.getBoolean(R.styleable.PlayerView_playback_isTimeShiftEnabled, playbackConfig.isTimeShiftEnabled()));
        playbackConfig.setMuted(typedArray.getBoolean(R.styleable.PlayerView_playback_isMuted, playbackConfig.isMuted()));
    }

    private static final void applyStyleConfig(TypedArray typedArray, StyleConfig styleConfig) {
        String playerUiCss = typedArray.getString(R.styleable.PlayerView_style_playerUiCss);
        String playerUiJs = typedArray.getString(R.styleable.PlayerView_style_playerUiJs);
        String supplementalPlayerUiCss = typedArray.getString(R.styleable.PlayerView_style_supplementalPlayerUiCss);
        // getString returns null for an absent attribute, so only the strings present in XML
        // replace the existing style values.
        if (playerUiCss != null) {
            styleConfig.setPlayerUiCss(playerUiCss);
        }
        if (playerUiJs != null) {
            styleConfig.setPlayerUiJs(playerUiJs);
        }
        if (supplementalPlayerUiCss != null) {
            styleConfig.setSupplementalPlayerUiCss(supplementalPlayerUiCss);
        }
    }

    public static final boolean shouldInitializePlayer(Context context, AttributeSet attributeSet, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.PlayerView, defStyle, 0);
        try {
            // Without the attribute the result is true.
            return typedArray.getBoolean(R.styleable.PlayerView_initialize_player, true);
        } finally {
            typedArray.recycle();
        }
    }
}
