package com.bitmovin.player.preprocess;

import com.bitmovin.player.api.network.HttpRequestType;
import com.google.android.exoplayer2.upstream.HttpDataSource;

/**
 * Extension of {@link HttpDataSource.Factory},
 * allowing for both default request properties AND
 * creating data sources for a specific {@link HttpRequestType}.
 */
public interface DefaultsAwareHttpDataSourceFactory extends HttpDataSource.Factory {

    /**
     * Create a data source for a specific {@link HttpRequestType}.
     */
    HttpDataSource createDataSourceForType(HttpRequestType httpRequestType);

    @Deprecated
    void clearAllDefaultRequestProperties();

    @Deprecated
    void clearDefaultRequestProperty(String name);

    @Override
    HttpDataSource createDataSource();

    @Override
    HttpDataSource.RequestProperties getDefaultRequestProperties();

    @Deprecated
    void setDefaultRequestProperty(String key, String value);
}
