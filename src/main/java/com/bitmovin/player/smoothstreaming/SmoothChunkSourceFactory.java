package com.bitmovin.player.smoothstreaming;

import c.b.b.b.c2.j;

import com.bitmovin.player.preprocess.HttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.h0;
import com.google.android.exoplayer2.upstream.m0;
import com.google.android.exoplayer2.upstream.o;

import e.y.d.m;

/**
 * Chunk source factory that tags each data source with the request type of its stream element,
 * when the wrapped factory supports typed creation.
 */
public final class SmoothChunkSourceFactory
        implements com.google.android.exoplayer2.source.smoothstreaming.c_2.a
{
    private final o.a dataSourceFactory;

    public SmoothChunkSourceFactory(o.a dataSourceFactory)
    {
        m.e(dataSourceFactory, "dataSourceFactory");

        this.dataSourceFactory = dataSourceFactory;
    }

    /**
     * elementIndex indexes the manifest's stream elements. On the typed path, an index outside
     * them throws while the request type is being resolved.
     */
    @Override
    public com.google.android.exoplayer2.source.smoothstreaming.c_2 createChunkSource(
            h0 manifestLoaderErrorThrower,
            com.google.android.exoplayer2.source.smoothstreaming.e.a manifest, int elementIndex,
            j trackSelection,
            m0 transferListener)
    {
        m.e(manifestLoaderErrorThrower, "manifestLoaderErrorThrower");
        m.e(manifest, "manifest");
        m.e(trackSelection, "trackSelection");

        o dataSource;

        o.a factory = dataSourceFactory;

        // Typed factories get the request type of the stream element
        if (factory instanceof HttpDataSourceFactory) {
            dataSource = ((HttpDataSourceFactory) factory).createDataSourceForType(
                    SmoothRequestTypes.getRequestType(manifest, elementIndex));
        }
        else {
            dataSource = factory.createDataSource();
            m.d(dataSource, "{\n" +
                    "                it.createDataSource()\n" +
                    "            }");
        }

        // A null listener is allowed and simply not attached.
        if (transferListener != null) {
            dataSource.addTransferListener(transferListener);
        }

        return new com.google.android.exoplayer2.source.smoothstreaming.b_2(manifestLoaderErrorThrower, manifest,
                elementIndex, trackSelection, dataSource);
    }
}
