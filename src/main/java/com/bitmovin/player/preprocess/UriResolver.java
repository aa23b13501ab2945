package com.bitmovin.player.preprocess;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

/**
 * An HTTP data source that remembers which URI a request really went to, so the URI a caller
 * asked for (for example a protocol-relative one) can be resolved to the one that was loaded.
 */
public class UriResolver extends DefaultHttpDataSource {
    private Uri requestedUri;

    public UriResolver(String userAgent, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects, HttpDataSource.RequestProperties defaultRequestProperties) {
        super(userAgent, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties);
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSource.HttpDataSourceException {
        requestedUri = dataSpec.uri;
        return super.open(dataSpec);
    }

    /**
     * @return the URI that was loaded for the given requested URI (after fallbacks and
     * redirects), or null if this data source did not load it.
     */
    public Uri resolve(Uri uri) {
        Uri loadedUri = getUri();
        if (loadedUri == null || requestedUri == null) {
            return null;
        }
        String requested = requestedUri.toString();
        String asked = uri.toString();
        return asked.equals(requested) || requested.endsWith(asked) || asked.endsWith(requested) ? loadedUri : null;
    }
}
