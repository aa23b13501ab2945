package com.bitmovin.player.api.deficiency.exception;

/**
 * Thrown when a playlist without any source is loaded.
 */
public final class EmptyPlaylistException extends RuntimeException {
    public EmptyPlaylistException() {
        super("The playlist must contain at least one source");
    }
}
