package com.bitmovin.player.di;

import android.content.Context;
import android.content.res.AssetManager;

import e.y.c.p;
import e.y.d.a0;
import e.y.d.m;
import e.y.d.n;

/**
 * Supplies AssetManager taken from the scope's Context, rather than creating a new one.
 */
final class AssetManagerDefinition extends n<AssetManager> implements p<i.b.b.k.a, i.b.b.h.a, AssetManager> {
    public static final AssetManagerDefinition INSTANCE = new AssetManagerDefinition();

    AssetManagerDefinition() {
        super(2);
    }

    @Override
    public final AssetManager invoke(i.b.b.k.a scope, i.b.b.h.a parameters) {
        m.e(scope, "$this$single");
        m.e(parameters, "it");
        // The assets come from whichever Context is registered, so they follow that Context.
        AssetManager assets = ((Context) scope.j(a0.b(Context.class), null, null)).getAssets();
        m.d(assets, "get<Context>().assets");
        return assets;
    }
}
