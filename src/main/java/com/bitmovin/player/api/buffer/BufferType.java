package com.bitmovin.player.api.buffer;

/**
 * The buffer a level or target is about.
 */
public enum BufferType {
    ForwardDuration, BackwardDuration
}
