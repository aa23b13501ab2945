package com.bitmovin.player.buffer;

import com.bitmovin.player.api.buffer.BufferLevel;
import com.bitmovin.player.api.buffer.BufferType;
import com.bitmovin.player.api.media.MediaType;

/**
 * Reports the buffer level of one type and media of a source.
 */
public interface BufferController {
    BufferLevel getLevel(BufferType type, MediaType media);
}
