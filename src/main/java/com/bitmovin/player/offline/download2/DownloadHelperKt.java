package com.bitmovin.player.offline.download2;

import android.content.Context;
import android.net.Uri;

import c.b.b.b.a2.e0;
import c.b.b.b.h0;
import c.b.b.b.h1;
import c.b.b.b.q0;
import c.b.b.b.z1.v;

import com.google.android.exoplayer2.upstream.o;

import e.y.d.m;

/**
 * Builds download helpers from a URI plus a MIME type, or from prepared parts.
 */
public final class DownloadHelperKt {
    public static final v createHelper(Uri sourceUri, String downloadType, Context context) {
        m.e(sourceUri, "sourceUri");
        m.e(downloadType, "downloadType");
        m.e(context, "context");
        // This variant takes only the context and no data source factory.
        v downloadHelper = v.h(context, new q0.b_2().i(sourceUri).e(downloadType).a());
        m.d(downloadHelper, "forMediaItem(context, MediaItem.Builder().setUri(sourceUri).setMimeType(downloadType).build())");
        return downloadHelper;
    }

    public static final v createHelperWithSource(Uri sourceUri, String downloadType, Context context, o.a dataSourceFactory) {
        m.e(sourceUri, "sourceUri");
        m.e(downloadType, "downloadType");
        m.e(context, "context");
        m.e(dataSourceFactory, "dataSourceFactory");
        // Uses context-free default track selector parameters, DefaultRenderersFactory for the
        // context, and null as the last argument.
        v downloadHelper = v.i(new q0.b_2().i(sourceUri).e(downloadType).a(), v.a, new h0(context), dataSourceFactory, null);
        m.d(downloadHelper, "forMediaItem(\n    MediaItem.Builder().setUri(sourceUri).setMimeType(downloadType).build(),\n    DownloadHelper.DEFAULT_TRACK_SELECTOR_PARAMETERS_WITHOUT_CONTEXT,\n    DefaultRenderersFactory(context),\n    dataSourceFactory,\n    null\n)");
        return downloadHelper;
    }

    /**
     * mediaSource is not null-checked, so null is passed to the helper unchanged.
     */
    public static final v createHelperForMediaItem(q0 mediaItem, e0 mediaSource, c.b.b.b.c2.f_2.d_2 trackSelectorParameters, h1[] rendererCapabilities) {
        m.e(mediaItem, "mediaItem");
        m.e(trackSelectorParameters, "trackSelectorParameters");
        m.e(rendererCapabilities, "rendererCapabilities");
        return new v(mediaItem, mediaSource, trackSelectorParameters, rendererCapabilities);
    }
}
