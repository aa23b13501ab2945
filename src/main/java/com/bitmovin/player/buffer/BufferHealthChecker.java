/*
 * Reports whether the active playlist source holds more than half a second of forward buffer for
 * both audio and video. It takes the first source marked active and returns false when there is
 * none. Otherwise it compares the smaller of the audio and video forward levels with 0.5.
 */
package com.bitmovin.player.buffer;

import com.bitmovin.player.PlayerFactory;
import com.bitmovin.player.api.buffer.BufferType;
import com.bitmovin.player.api.media.MediaType;
import com.bitmovin.player.core.InternalSource;
import com.bitmovin.player.core.PlayerConfigService;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

public final class BufferHealthChecker {

    private final PlayerConfigService configService;

    public BufferHealthChecker(PlayerConfigService configService) {
        Intrinsics.checkNotNullParameter(configService, "configService");
        this.configService = configService;
    }

    public final boolean hasEnoughBuffer() {
        Iterator it = PlayerFactory.getPlaylistSources(configService.getPlaylistConfig()).iterator();
        Object activeSource = null;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Object next = it.next();
            if (((InternalSource) next).isActive()) {
                activeSource = next;
                break;
            }
        }
        InternalSource activeInternalSource = (InternalSource) activeSource;
        if (activeInternalSource == null) {
            return false;
        }
        BufferType bufferType = BufferType.ForwardDuration;
        // The minimum lets the weaker track decide: audio 3.0 s and video 0.4 s give 0.4, which
        // fails. A level of exactly 0.5 also fails because the comparison is strict.
        return Math.min(activeInternalSource.getBufferLevel(bufferType, MediaType.Audio).getLevel(),
                activeInternalSource.getBufferLevel(bufferType, MediaType.Video).getLevel()) > 0.5d;
    }
}
