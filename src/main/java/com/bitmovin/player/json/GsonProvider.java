package com.bitmovin.player.json;

import c.b.e.g_2;

import e.e_2;
import e.f_2;
import e.y.d.m;

public final class GsonProvider {

    /**
     * The constructor is private, so this is the only instance.
     */
    public static final GsonProvider instance = new GsonProvider();

    private static final e_2<c.b.e.f_2> gsonLazy = f_2.a(() -> new g_2().b());

    private GsonProvider() {
    }

    /**
     * Every call returns the value held by the one shared gsonLazy.
     */
    public static final c.b.e.f_2 getGson() {
        Object value = gsonLazy.getValue();
        m.d(value, "<get-instance>(...)");
        return (c.b.e.f_2) value;
    }
}
