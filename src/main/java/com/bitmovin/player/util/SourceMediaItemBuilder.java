package com.bitmovin.player.util;

import c.b.b.b.q0;
import c.b.b.b.z1.i0;

import com.bitmovin.player.api.source.SourceConfig;

import java.util.List;

public final class SourceMediaItemBuilder {
    /**
     * Applies the URL and the MIME type; getSourceMimeType throws for source types it does not
     * map.
     */
    private static final q0.b_2 applySourceConfig(q0.b_2 builder, SourceConfig sourceConfig) {
        builder.j(sourceConfig.getUrl());
        builder.e(SourceMediaItems.getSourceMimeType(sourceConfig));
        return builder;
    }

    public static final q0.b_2 createMediaItemBuilder(SourceConfig sourceConfig, List<? extends i0> list) {
        q0.b_2 builder = applySourceConfig(new q0.b_2(), sourceConfig);
        // A null list is skipped, but an empty list is still passed to f.
        if (list != null) {
            builder.f((List) list);
        }
        return builder;
    }
}
