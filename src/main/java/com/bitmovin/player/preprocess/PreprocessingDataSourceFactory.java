package com.bitmovin.player.preprocess;

import com.bitmovin.player.api.network.HttpRequestType;
import com.bitmovin.player.api.network.NetworkConfig;
import com.google.android.exoplayer2.upstream.HttpDataSource;

/**
 * Wrap a base DataSourceFactory to produce
 * a data source which will notify
 * a user-defined {@link com.bitmovin.player.api.network.PreprocessHttpRequestCallback} on
 * requests.
 */
public final class PreprocessingDataSourceFactory implements HttpDataSource.Factory, DefaultsAwareHttpDataSourceFactory {

    /**
     * The base DataSource.Factory to use to generate
     * the new data source
     */
    private final HttpDataSource.Factory baseDataSourceFactory;

    /**
     * The request type given to produced {@link HttpDataSource} instances
     */
    private final HttpRequestType dataSourceType;

    private final NetworkConfig networkConfig;

    /**
     * @param dataSourceType  The request type for data sources created by the factory
     * @param baseDataSourceFactory  The backing {@link HttpDataSource.Factory} to generate
     *                               data sources
     * @param networkConfig The NetworkConfig that contains the user-defined callbacks
     */
    public PreprocessingDataSourceFactory(HttpRequestType dataSourceType, HttpDataSource.Factory baseDataSourceFactory, NetworkConfig networkConfig) {
        this.dataSourceType = dataSourceType;
        this.baseDataSourceFactory = baseDataSourceFactory;
        this.networkConfig = networkConfig;
    }

    @Override
    public HttpDataSource createDataSourceForType(HttpRequestType httpRequestType) {
        // Prefer creating data source for type over simply
        // creating a data source if we can.
        HttpDataSource baseDataSource;
        if(baseDataSourceFactory instanceof DefaultsAwareHttpDataSourceFactory) {
            baseDataSource = ((DefaultsAwareHttpDataSourceFactory) baseDataSourceFactory)
                    .createDataSourceForType(httpRequestType);
        } else  {
            baseDataSource = baseDataSourceFactory.createDataSource();
        }

        return new PreprocessingHttpDataSource(httpRequestType, baseDataSource, networkConfig);
    }

    @Override
    public void clearAllDefaultRequestProperties() {
        baseDataSourceFactory.getDefaultRequestProperties().clear();
    }

    @Override
    public void clearDefaultRequestProperty(String name) {
        baseDataSourceFactory.getDefaultRequestProperties().remove(name);
    }

    @Override
    public HttpDataSource createDataSource() {
        return createDataSourceForType(dataSourceType);
    }

    @Override
    public HttpDataSource.RequestProperties getDefaultRequestProperties() {
        return baseDataSourceFactory.getDefaultRequestProperties();
    }

    @Override
    public void setDefaultRequestProperty(String name, String value) {
        baseDataSourceFactory.getDefaultRequestProperties().set(name, value);
    }

    @Override
    public HttpDataSource.Factory setDefaultRequestProperties(java.util.Map<String, String> defaultRequestProperties) {
        baseDataSourceFactory.setDefaultRequestProperties(defaultRequestProperties);
        return this;
    }
}
