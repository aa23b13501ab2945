/*
 * Wraps an HLS data source factory and swaps the plain media data type for a fixed per-track value
 * given at construction, forwarding every other data type to the wrapped factory unchanged.
 */
package com.bitmovin.player.hls.source;

import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public final class MediaDataTypeDataSourceFactory implements HlsDataSourceFactory {

    private final int mediaDataTypeMapping;

    private final HlsDataSourceFactory hlsDataSourceFactory;

    public MediaDataTypeDataSourceFactory(
        int mediaDataTypeMapping,
        HlsDataSourceFactory hlsDataSourceFactory
    ) {
        this.mediaDataTypeMapping = mediaDataTypeMapping;
        this.hlsDataSourceFactory = hlsDataSourceFactory;
    }

    @Override
    public DataSource createDataSource(int dataType) {
        int actualDataType = dataType;
        // Only type 1 is replaced. With mapping 10003, a type 1 request goes out as 10003 while a
        // type 3 request stays 3, and a mapping of 1 changes nothing.
        switch (dataType) {
            // media data type
            case 1:
                actualDataType = mediaDataTypeMapping;
                break;
        }

        DataSource source = hlsDataSourceFactory.createDataSource(actualDataType);
        return source;
    }
}
