package com.bitmovin.player.api.ui;

/**
 * How the video fills the player view.
 */
public enum ScalingMode {
    Fit, Stretch, Zoom
}
