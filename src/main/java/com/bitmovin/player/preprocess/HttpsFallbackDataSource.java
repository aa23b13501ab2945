package com.bitmovin.player.preprocess;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;

/**
 * Data source that handles protocol-relative URIs (starting with "//") during the
 * {@link HttpsFallbackDataSource#open(DataSpec)} call.
 * <p>
 * Such a URI is first opened over "https". If that fails, a second try is made
 * over "http".
 */
class HttpsFallbackDataSource extends UriResolver {

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(HttpsFallbackDataSource.class);

    public HttpsFallbackDataSource(String userAgent, int connectionTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects, HttpDataSource.RequestProperties defaultRequestProperties) {
        super(userAgent, connectionTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties);
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSource.HttpDataSourceException {
        if(dataSpec.uri.toString().startsWith("//")) {

            DataSpec dataSpecHttps = DataSpecUtil.withUri(dataSpec, Uri.parse("https:" + dataSpec.uri.toString()));

            try {
                return super.open(dataSpecHttps);

            } catch (IOException e) {
                LOG.error("open: can not open source over https, falling back to http.");

                DataSpec dataSpecHttp = DataSpecUtil.withUri(dataSpec, Uri.parse("http:" + dataSpec.uri.toString()));
                return super.open(dataSpecHttp);
            }

        } else {
            return super.open(dataSpec);
        }
    }
}
