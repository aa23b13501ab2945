package com.bitmovin.player.di;

import com.bitmovin.player.buffer.BufferTargetLevelController;
import com.bitmovin.player.buffer.LocalBufferTargetLevelService;
import com.bitmovin.player.core.PlayerConfigService;
import com.bitmovin.player.event.TypedEventEmitter;
import com.bitmovin.player.exoplayer.PlayerContext;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies LocalBufferTargetLevelService as a BufferTargetLevelController built from events,
 * config and PlayerContext. It is returned without a start() call, unlike most services in this
 * package.
 */
final class SourceBufferFactory extends n<LocalBufferTargetLevelService> implements p<i.b.b.k.a, i.b.b.h.a, LocalBufferTargetLevelService> {
    public static final SourceBufferFactory INSTANCE = new SourceBufferFactory();

    SourceBufferFactory() {
        super(2);
    }

    @Override // e.y.c.p
    public final LocalBufferTargetLevelService invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        return new BufferTargetLevelController((TypedEventEmitter) scope.j(a0.b(TypedEventEmitter.class), null, null), (PlayerConfigService) scope.j(a0.b(PlayerConfigService.class), null, null), (PlayerContext) scope.j(a0.b(PlayerContext.class), null, null));
    }
}
