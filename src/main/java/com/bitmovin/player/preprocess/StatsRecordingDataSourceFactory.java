package com.bitmovin.player.preprocess;

import com.bitmovin.player.api.network.HttpRequestType;
import com.google.android.exoplayer2.upstream.HttpDataSource;

/**
 * Wrap a base DataSourceFactory to produce
 * a data source which will record data source statistics via a
 * user-defined Listener.
 */
public final class StatsRecordingDataSourceFactory implements HttpDataSource.Factory, DefaultsAwareHttpDataSourceFactory {

    /**
     * The base DataSource.Factory to use to generate
     * the new data source
     */
    private final HttpDataSource.Factory baseDataSourceFactory;

    /**
     * The request type given to produced {@link HttpDataSource} instances
     */
    private final HttpRequestType dataSourceType;

    private StatsRecordingDataSource.Listener listener;

    /**
     * @param dataSourceType  The request type for data sources created by the factory
     * @param baseDataSourceFactory  The target {@link HttpDataSource.Factory} to generate
     *                               data sources for
     * @param listener The listener which will collect {@link RequestStats}
     */
    public StatsRecordingDataSourceFactory(HttpRequestType dataSourceType, HttpDataSource.Factory baseDataSourceFactory, StatsRecordingDataSource.Listener listener) {
        this.dataSourceType = dataSourceType;
        this.baseDataSourceFactory = baseDataSourceFactory;
        this.listener = listener;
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

        return new StatsRecordingDataSource(httpRequestType, baseDataSource, listener);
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
