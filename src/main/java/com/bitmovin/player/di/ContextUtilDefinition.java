package com.bitmovin.player.di;

import android.content.Context;

import com.bitmovin.player.util.DisplayResolutionProvider;
import com.bitmovin.player.util.ResolutionProvider;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Labelled "$this$single". It builds a DisplayResolutionProvider from a Context and exposes it
 * only as ResolutionProvider.
 */
final class ContextUtilDefinition extends n<ResolutionProvider> implements p<i.b.b.k.a, i.b.b.h.a, ResolutionProvider> {
    public static final ContextUtilDefinition INSTANCE = new ContextUtilDefinition();

    ContextUtilDefinition() {
        super(2);
    }

    @Override
    public final ResolutionProvider invoke(i.b.b.k.a $receiver, i.b.b.h.a it) {
        m.e($receiver, "$this$single");
        m.e(it, "it");
        return new DisplayResolutionProvider((Context) $receiver.j(a0.b(Context.class), null, null));
    }
}
