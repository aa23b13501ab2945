/*
 * Builds ExoPlayer DownloadHelper instances in three ways. The first uses a URI and MIME type with
 * defaults from the context. The second uses a URI and MIME type with the caller's data source
 * factory. The third uses a ready MediaItem and MediaSource. Each returns the helper unprepared,
 * so the caller still has to prepare it before its tracks can be read.
 */
package com.bitmovin.player.offline.download2;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.offline.DownloadHelper;

import com.google.android.exoplayer2.upstream.DataSource;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadHelperKt {
    public static final DownloadHelper createHelper(Uri sourceUri, String downloadType, Context context) {
        Intrinsics.checkNotNullParameter(sourceUri, "sourceUri");
        Intrinsics.checkNotNullParameter(downloadType, "downloadType");
        Intrinsics.checkNotNullParameter(context, "context");
        // The downloadType string becomes the item's MIME type, which DownloadHelper uses to tell
        // adaptive formats from progressive media.
        DownloadHelper downloadHelper = DownloadHelper.forMediaItem(context, new MediaItem.Builder().setUri(sourceUri).setMimeType(downloadType).build());
        Intrinsics.checkNotNullExpressionValue(downloadHelper, "forMediaItem(context, MediaItem.Builder().setUri(sourceUri).setMimeType(downloadType).build())");
        return downloadHelper;
    }

    public static final DownloadHelper createHelperWithSource(Uri sourceUri, String downloadType, Context context, DataSource.Factory dataSourceFactory) {
        Intrinsics.checkNotNullParameter(sourceUri, "sourceUri");
        Intrinsics.checkNotNullParameter(downloadType, "downloadType");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(dataSourceFactory, "dataSourceFactory");
        // Uses fixed track selector defaults that need no context, renderer capabilities from a
        // DefaultRenderersFactory, and the given factory for loading the media.
        DownloadHelper downloadHelper = DownloadHelper.forMediaItem(new MediaItem.Builder().setUri(sourceUri).setMimeType(downloadType).build(), DownloadHelper.DEFAULT_TRACK_SELECTOR_PARAMETERS_WITHOUT_CONTEXT, new DefaultRenderersFactory(context), dataSourceFactory, null);
        Intrinsics.checkNotNullExpressionValue(downloadHelper, "forMediaItem(\n    MediaItem.Builder().setUri(sourceUri).setMimeType(downloadType).build(),\n    DownloadHelper.DEFAULT_TRACK_SELECTOR_PARAMETERS_WITHOUT_CONTEXT,\n    DefaultRenderersFactory(context),\n    dataSourceFactory,\n    null\n)");
        return downloadHelper;
    }

    public static final DownloadHelper createHelperForMediaItem(MediaItem mediaItem, MediaSource mediaSource, com.google.android.exoplayer2.trackselection.DefaultTrackSelector.Parameters trackSelectorParameters, RendererCapabilities[] rendererCapabilities) {
        Intrinsics.checkNotNullParameter(mediaItem, "mediaItem");
        Intrinsics.checkNotNullParameter(trackSelectorParameters, "trackSelectorParameters");
        Intrinsics.checkNotNullParameter(rendererCapabilities, "rendererCapabilities");
        // mediaSource is the one argument without a null check; the constructor is called as is,
        // with no conversion from item to source.
        return new DownloadHelper(mediaItem, mediaSource, trackSelectorParameters, rendererCapabilities);
    }
}
