/*
 * Turns the numeric HLS data type into the player's HttpRequestType so an HttpDataSourceFactory
 * can build a data source for each kind of request. Any other upstream factory gets a plain
 * createDataSource() call, and the type is ignored.
 */
package com.bitmovin.player.hls.source;

import com.bitmovin.player.api.network.HttpRequestType;
import com.bitmovin.player.preprocess.HttpDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public final class RequestTypeDataSourceFactory implements HlsDataSourceFactory {

    private final DataSource.Factory upstreamFactory;

    public RequestTypeDataSourceFactory(DataSource.Factory dataSourceFactory) {
        upstreamFactory = dataSourceFactory;
    }

    @Override
    public DataSource createDataSource(int dataType) {
        DataSource.Factory factory = upstreamFactory;

        // A non-HTTP factory cannot take a request type, so the data type is dropped for it.
        if (!(factory instanceof HttpDataSourceFactory)) {
            DataSource source = factory.createDataSource();
            return source;
        }

        HttpRequestType requestType;
        // The values 10001 to 10003 are the ones MediaDataTypeDataSourceFactory substitutes for
        // type 1. Types 0, 1 and any unlisted value map to Unknown; for example, type 4 yields
        // Unknown.
        switch (dataType) {
            case 0: // fall through
            case 1:
                requestType = HttpRequestType.Unknown;
                break;
            // custom media data types for video, audio and subtitles
            case 10001:
                requestType = HttpRequestType.MediaVideo;
                break;
            case 10002:
                requestType = HttpRequestType.MediaAudio;
                break;
            case 10003:
                requestType = HttpRequestType.MediaSubtitles;
                break;
            case 3:
                requestType = HttpRequestType.KeyHlsAes;
                break;
            default:
                requestType = HttpRequestType.Unknown;
                break;
        }
        return ((HttpDataSourceFactory) factory).createDataSourceForType(requestType);
    }
}
