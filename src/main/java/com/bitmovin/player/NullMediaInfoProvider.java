/*
 * Stateless Kotlin-style function object of arity zero whose invoke has no inputs, so one shared
 * INSTANCE serves every caller.
 */
package com.bitmovin.player;

import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Provides an {@link AdMediaInfo} which is always null.
 */
final class NullMediaInfoProvider extends Lambda<AdMediaInfo> implements Function0<AdMediaInfo> {
    public static final NullMediaInfoProvider INSTANCE = new NullMediaInfoProvider();

    NullMediaInfoProvider() {
        // Passes arity 0 to Kotlin's Lambda base, matching the Function0 it implements.
        super(0);
    }

    @Override
    public final AdMediaInfo invoke() {
        return null;
    }
}
