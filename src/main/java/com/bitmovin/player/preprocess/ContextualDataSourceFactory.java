/*
 * Builds SchemeRoutingDataSource wrappers around data sources made by a base factory. The wrapper
 * sends asset, file and content URIs to local handlers and passes all other URIs to the base
 * source. Each wrapper gets the application context and the shared transfer listener. For a typed
 * request, the base factory is asked for a type-specific source when it implements
 * DefaultsAwareHttpDataSourceFactory, and for a plain one otherwise.
 */
package com.bitmovin.player.preprocess;

import android.content.Context;

import com.bitmovin.player.api.network.HttpRequestType;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * A {@link HttpDataSourceFactory} that creates {@link SchemeRoutingDataSource} instances,
 * so that asset, file and content Uris are handled as well.
 */
public final class ContextualDataSourceFactory implements HttpDataSourceFactory {

    private final Context context;
    private final TransferListener transferListener;
    private final DataSource.Factory baseDataSourceFactory;

    public ContextualDataSourceFactory(Context context, String userAgent, TransferListener transferListener) {
        // The listener is also handed to the default HTTP factory, which attaches it to each HTTP
        // source it creates when it is non-null.
        this(context, transferListener, new DefaultHttpDataSourceFactory(userAgent, transferListener));
    }

    public ContextualDataSourceFactory(Context context, TransferListener transferListener, DataSource.Factory baseDataSourceFactory) {
        this.transferListener = transferListener;
        this.baseDataSourceFactory = baseDataSourceFactory;
        // Keeps the application context rather than the given one, so the factory does not hold a
        // short-lived context such as an Activity.
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext;
    }

    @Override
    public SchemeRoutingDataSource createDataSource() {
        return new SchemeRoutingDataSource(context, transferListener, baseDataSourceFactory.createDataSource());
    }

    @Override
    public DataSource createDataSourceForType(HttpRequestType httpRequestType) {
        DataSource dataSource;
        // When the base factory cannot create per-type sources, the untyped createDataSource is
        // used and the request type does not reach the inner source.
        if(baseDataSourceFactory instanceof DefaultsAwareHttpDataSourceFactory) {
            DefaultsAwareHttpDataSourceFactory defaultsAwareFactory =
                    (DefaultsAwareHttpDataSourceFactory) baseDataSourceFactory;
            dataSource = defaultsAwareFactory.createDataSourceForType(httpRequestType);
        } else {
            dataSource = baseDataSourceFactory.createDataSource();
        }

        return new SchemeRoutingDataSource(context, transferListener, dataSource);
    }
}
