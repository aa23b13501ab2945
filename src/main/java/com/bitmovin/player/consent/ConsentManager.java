/*
 * Contract for a disposable component that reports the current consent state and can reset it.
 */
package com.bitmovin.player.consent;

import com.bitmovin.player.core.DisposableComponent;

public interface ConsentManager extends DisposableComponent {
    ConsentState getState();

    void reset();
}
