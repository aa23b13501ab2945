package com.bitmovin.player.core;

/**
 * A component that lives as long as the player: started when the player is set up and stopped
 * when it is destroyed.
 */
public interface PlayerComponent {
    void start();

    void stop();

    /**
     * Whether the component has been started and not stopped since.
     */
    boolean isStarted();
}
