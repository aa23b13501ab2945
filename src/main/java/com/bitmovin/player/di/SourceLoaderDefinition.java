package com.bitmovin.player.di;

import com.bitmovin.player.drm.DrmDataHandler;
import com.bitmovin.player.drm.HlsDrmDataHandler;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.ExoPlayerWrapper;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies DrmDataHandler as an HlsDrmDataHandler built from the ExoPlayer wrapper and the event
 * emitter.
 */
final class SourceLoaderDefinition extends n<DrmDataHandler> implements p<i.b.b.k.a, i.b.b.h.a, DrmDataHandler> {
    public static final SourceLoaderDefinition INSTANCE = new SourceLoaderDefinition();

    SourceLoaderDefinition() {
        super(2);
    }

    @Override
    public final DrmDataHandler invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        HlsDrmDataHandler hlsDrmDataHandler = new HlsDrmDataHandler((ExoPlayerWrapper) scope.j(a0.b(ExoPlayerWrapper.class), null, null), (TypedEventEmitter) scope.j(a0.b(TypedEventEmitter.class), null, null));
        // Started before it is returned, so callers never receive an idle handler.
        hlsDrmDataHandler.start();
        return hlsDrmDataHandler;
    }
}
