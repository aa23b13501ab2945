/*
 * Builds a ready-to-use `PlayerSource` from a config, and provides the shared error thrown when a
 * source is used without being attached to a player.
 */
package com.bitmovin.player.core;

import android.os.Handler;
import android.os.Looper;

import com.bitmovin.player.api.source.Source;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.event.SourceEventEmitter;

import java.util.UUID;

public final class SourceFactoryKt {
    public static final Source createSource(SourceConfig sourceConfig) {
        // The random UUID suffix makes two sources with the same URL still get distinct ids, e.g.
        // "u-" followed by a fresh UUID each time.
        String id = sourceConfig.getUrl() + '-' + UUID.randomUUID();
        // The emitter is given a `Handler` bound to Android's main looper.
        SourceEventEmitter sourceEventEmitter = new SourceEventEmitter(new Handler(Looper.getMainLooper()));
        PlayerSource playerSource = new PlayerSource(id, sourceConfig, sourceEventEmitter);
        // The emitter and the source each need the other, so the back-reference is set only after
        // both exist.
        sourceEventEmitter.setSource(playerSource);
        return playerSource;
    }

    /**
     * Typed to return `Void` so callers can write a `throw` after it, but every call ends in
     * `IllegalStateException`.
     */
    public static final Void throwSourceNotAttached() {
        return failSourceNotAttached();
    }

    private static final Void failSourceNotAttached() {
        throw new IllegalStateException("The source is not attached to any player");
    }
}
