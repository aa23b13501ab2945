/*
 * Declares one boolean query, isReady, through which an implementation reports whether it is
 * ready.
 */
package com.bitmovin.player.download.state;

public interface ReadinessCheck {
    boolean isReady();
}
