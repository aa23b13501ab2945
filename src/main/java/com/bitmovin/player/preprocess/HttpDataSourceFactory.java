package com.bitmovin.player.preprocess;

import com.bitmovin.player.api.network.HttpRequestType;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Extension of {@link DataSource.Factory} that offers
 * a way to get a {@link DataSource} implementation for
 * a specific {@link HttpRequestType}.
 */
public interface HttpDataSourceFactory extends DataSource.Factory {

    /**
     * Create a data source for a specific {@link HttpRequestType}.
     */
    DataSource createDataSourceForType(HttpRequestType httpRequestType);

    @Override
    DataSource createDataSource();

}
