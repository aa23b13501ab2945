package com.bitmovin.player.preprocess;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * A {@link HttpDataSource.BaseFactory} that produces {@link HttpsFallbackDataSource} instances
 * with default request headers.
 */
public class DefaultHttpDataSourceFactory extends HttpDataSource.BaseFactory {

    private final String userAgent;
    private final TransferListener transferListener;
    private final int connectTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;
    private final int readTimeoutMillis;
    private final boolean keepPostFor302Redirects;

    /**
     * @param userAgent           The user agent that will be used.
     * @param transferListener    An optional listener.
     */
    public DefaultHttpDataSourceFactory(String userAgent, TransferListener transferListener) {
        this(
                userAgent,
                transferListener,
                /* connectTimeoutMillis= */ 8000,
                /* readTimeoutMillis= */ 8000,
                /* allowCrossProtocolRedirects= */ false,
                /* keepPostFor302Redirects= */ false);
    }

    /**
     * @param userAgent                  The user agent that will be used.
     * @param transferListener           An optional listener.
     * @param connectTimeoutMillis       The connection timeout that should be used when requesting
     *     remote data, in milliseconds.
     * @param readTimeoutMillis          The read timeout that should be used when requesting remote
     *     data, in milliseconds.
     * @param allowCrossProtocolRedirects Whether cross-protocol redirects (i.e. redirects from HTTP
     *     to HTTPS and vice versa) are enabled.
     * @param keepPostFor302Redirects    Whether a POST request will be kept for redirect response
     *     code 302.
     */
    public DefaultHttpDataSourceFactory(
            String userAgent,
            TransferListener transferListener,
            int connectTimeoutMillis,
            int readTimeoutMillis,
            boolean allowCrossProtocolRedirects,
            boolean keepPostFor302Redirects) {
        this.userAgent = userAgent;
        this.transferListener = transferListener;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
        this.keepPostFor302Redirects = keepPostFor302Redirects;
    }

    @Override
    public HttpsFallbackDataSource createDataSourceInternal(
            HttpDataSource.RequestProperties defaultRequestProperties) {
        HttpsFallbackDataSource dataSource =
                new HttpsFallbackDataSource(
                        userAgent,
                        connectTimeoutMillis,
                        readTimeoutMillis,
                        allowCrossProtocolRedirects,
                        defaultRequestProperties);
        if (transferListener != null) {
            dataSource.addTransferListener(transferListener);
        }
        return dataSource;
    }
}
