package com.bitmovin.player.di;

import com.bitmovin.player.buffer.BufferHealthChecker;
import com.bitmovin.player.core.PlayerConfigService;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Labelled "$this$single". It builds a BufferHealthChecker whose only input is the looked-up
 * PlayerConfigService.
 */
final class LicenseDefinition extends n<BufferHealthChecker> implements p<i.b.b.k.a, i.b.b.h.a, BufferHealthChecker> {
    public static final LicenseDefinition INSTANCE = new LicenseDefinition();

    LicenseDefinition() {
        super(2);
    }

    @Override
    public final BufferHealthChecker invoke(i.b.b.k.a $receiver, i.b.b.h.a it) {
        m.e($receiver, "$this$single");
        m.e(it, "it");
        return new BufferHealthChecker((PlayerConfigService) $receiver.j(a0.b(PlayerConfigService.class), null, null));
    }
}
