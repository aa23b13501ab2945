package com.bitmovin.player.di;

import com.bitmovin.player.drm.DrmSessionManagerRegistry;

import e.y.c.p;
import e.y.d.m;
import e.y.d.n;

/**
 * Labelled "$this$single". It has no dependencies and returns a new, empty
 * DrmSessionManagerRegistry on each invoke.
 */
final class PlaybackStateDefinition extends n<DrmSessionManagerRegistry> implements p<i.b.b.k.a, i.b.b.h.a, DrmSessionManagerRegistry> {
    public static final PlaybackStateDefinition INSTANCE = new PlaybackStateDefinition();

    PlaybackStateDefinition() {
        super(2);
    }

    @Override
    public final DrmSessionManagerRegistry invoke(i.b.b.k.a $receiver, i.b.b.h.a it) {
        m.e($receiver, "$this$single");
        m.e(it, "it");
        return new DrmSessionManagerRegistry();
    }
}
