package com.bitmovin.player.dash.source;

import com.google.android.exoplayer2.source.dash.l.b_2;
import com.google.android.exoplayer2.source.dash.l.f_2;
import com.google.android.exoplayer2.source.dash.l.m;

import java.util.ArrayList;
import java.util.List;

public final class DashManifestKt {

    /**
     * Returns a new manifest equal to the input except for its UTC timing element. The periods are
     * copied into a fresh list, so the input's period list is not modified.
     */
    public static b_2 withUtcTiming(b_2 manifest, m utcTiming) {
        List<f_2> periods = new ArrayList<>();

        for (int i = 0; i < manifest.e(); i++) {
            periods.add(manifest.d(i));
        }

        return new b_2(
                manifest.a,
                manifest.b,
                manifest.c_4,
                manifest.d,
                manifest.e,
                manifest.f,
                manifest.g,
                manifest.h,
                utcTiming,
                manifest.j,
                periods
        );
    }
}
