/*
 * Supplies DefaultSsChunkSource instances for Smooth Streaming, taking each chunk source's
 * DataSource from one shared factory. When that factory is the player's HttpDataSourceFactory, the
 * data source is typed by the stream element's HTTP request type, which SmoothRequestTypes looks
 * up. Otherwise a plain data source is created. In both cases the optional transfer listener is
 * attached before the chunk source is built.
 */
package com.bitmovin.player.smoothstreaming;

import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

import com.bitmovin.player.preprocess.HttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.LoaderErrorThrower;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.DataSource;

import kotlin.jvm.internal.Intrinsics;

public final class SmoothChunkSourceFactory
        implements com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource.Factory
{
    private final DataSource.Factory dataSourceFactory;

    public SmoothChunkSourceFactory(DataSource.Factory dataSourceFactory)
    {
        // A null factory is rejected at construction, so createChunkSource never has to check it.
        Intrinsics.checkNotNullParameter(dataSourceFactory, "dataSourceFactory");

        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public com.google.android.exoplayer2.source.smoothstreaming.SsChunkSource createChunkSource(
            LoaderErrorThrower manifestLoaderErrorThrower,
            com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest manifest, int elementIndex,
            ExoTrackSelection trackSelection,
            TransferListener transferListener)
    {
        Intrinsics.checkNotNullParameter(manifestLoaderErrorThrower, "manifestLoaderErrorThrower");
        Intrinsics.checkNotNullParameter(manifest, "manifest");
        Intrinsics.checkNotNullParameter(trackSelection, "trackSelection");

        DataSource dataSource;

        DataSource.Factory factory = dataSourceFactory;

        // Typed factories get the request type of the stream element
        if (factory instanceof HttpDataSourceFactory) {
            // The request type comes from the track type of manifest.streamElements[elementIndex],
            // so elementIndex must lie within that array.
            dataSource = ((HttpDataSourceFactory) factory).createDataSourceForType(
                    SmoothRequestTypes.getRequestType(manifest, elementIndex));
        }
        else {
            dataSource = factory.createDataSource();
            // Fails fast if a plain factory returns null instead of a data source.
            Intrinsics.checkNotNullExpressionValue(dataSource, "{\n" +
                    "                it.createDataSource()\n" +
                    "            }");
        }

        // A null listener is allowed and is simply not attached; the typed branch gets the
        // listener the same way.
        if (transferListener != null) {
            dataSource.addTransferListener(transferListener);
        }

        return new com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource(manifestLoaderErrorThrower, manifest,
                elementIndex, trackSelection, dataSource);
    }
}
