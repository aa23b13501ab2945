/*
 * Reads buffer levels for a buffer type and media type, and sets targets per buffer type.
 */
package com.bitmovin.player.api.buffer;

import com.bitmovin.player.api.media.MediaType;

public interface BufferApi {
    BufferLevel getLevel(BufferType type, MediaType mediaType);

    void setTargetLevel(BufferType type, double targetLevel);
}
