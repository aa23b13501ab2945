package com.bitmovin.player.di;

import com.bitmovin.player.util.CoroutineScopeProvider;
import com.bitmovin.player.util.DefaultCoroutineScopeProvider;

import e.y.c.p;
import e.y.d.m;
import e.y.d.n;

/**
 * Labelled "$this$single". It needs no dependencies and returns a fresh
 * DefaultCoroutineScopeProvider on every invoke.
 */
final class UtilDefinition2 extends n<CoroutineScopeProvider> implements p<i.b.b.k.a, i.b.b.h.a, CoroutineScopeProvider> {
    public static final UtilDefinition2 INSTANCE = new UtilDefinition2();

    UtilDefinition2() {
        super(2);
    }

    @Override
    public final CoroutineScopeProvider invoke(i.b.b.k.a $receiver, i.b.b.h.a it) {
        m.e($receiver, "$this$single");
        m.e(it, "it");
        return new DefaultCoroutineScopeProvider();
    }
}
