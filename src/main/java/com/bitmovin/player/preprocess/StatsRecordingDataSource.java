/*
 * Wraps an upstream HttpDataSource and records one RequestStats per open/close cycle. open creates
 * the stats with the URL and the current time and stores the response code. Each read adds the
 * bytes it returned, and close sets the end time and reports the stats to the listener. An
 * exception from open, read or close marks the request failed before it is rethrown. open must
 * come before read and close, because both use the stats that open creates.
 */
package com.bitmovin.player.preprocess;

import android.net.Uri;

import com.bitmovin.player.api.network.HttpRequestType;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.List;
import java.util.Map;

public class StatsRecordingDataSource implements HttpDataSource {

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(StatsRecordingDataSource.class);

    private final HttpDataSource upstream;
    private final HttpRequestType requestType;
    /**
     * Replaced on each open, and the same object is handed to the listener on close.
     */
    private RequestStats requestStats;
    private Listener listener;

    public StatsRecordingDataSource(HttpRequestType requestType, HttpDataSource base, Listener listener) {
        this.requestType = requestType;
        this.upstream = base;
        this.listener = listener;
    }

    public HttpDataSource getUpstream() {
        return upstream;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        this.upstream.addTransferListener(transferListener);
    }

    @Override
    public void clearAllRequestProperties() {
        this.upstream.clearAllRequestProperties();
    }

    @Override
    public void clearRequestProperty(String name) {
        this.upstream.clearRequestProperty(name);
    }

    @Override
    public void close() throws HttpDataSource.HttpDataSourceException {
        try {
            this.upstream.close();
        } catch(Exception e) {
            this.requestStats.setSuccess(false);
            throw e;
        } finally {
            // Close marks the end of a request
            this.requestStats.setEndTime(System.currentTimeMillis());
            // The listener is notified even when upstream close throws, after the failure has been
            // recorded.
            if(listener != null) {
                listener.onRequestFinished(this, requestStats);
            }
        }
    }

    @Override
    public int getResponseCode() {
        return this.upstream.getResponseCode();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return this.upstream.getResponseHeaders();
    }

    @Override
    public Uri getUri() {
        return this.upstream.getUri();
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSource.HttpDataSourceException {
        this.requestStats = new RequestStats(requestType, dataSpec.uri.toString(), System.currentTimeMillis());

        try {
            long uriLength = this.upstream.open(dataSpec);
            // Negative codes from upstream are stored as 0; for example, -1 becomes 0.
            int code = Math.max(0, this.upstream.getResponseCode());
            this.requestStats.setResponseCode(code);

            return uriLength;

        } catch(HttpDataSource.InvalidResponseCodeException responseExcept) {
            // An HTTP error status still records the server's response code, which the generic
            // failure path below does not.
            this.requestStats.setSuccess(false);
            this.requestStats.setResponseCode(responseExcept.responseCode);
            throw responseExcept;

        } catch(Exception e) {
            this.requestStats.setSuccess(false);
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws HttpDataSource.HttpDataSourceException {
        try {
            int result = this.upstream.read(buffer, offset, length);
            // End of input (-1) adds nothing, because negative results are clamped to 0.
            this.requestStats.addBytesTransferred(Math.max(result, 0));

            return result;
        } catch(Exception e) {
            this.requestStats.setSuccess(false);
            throw e;
        }
    }

    @Override
    public void setRequestProperty(String name, String value) {
        this.upstream.setRequestProperty(name, value);
    }

    public interface Listener {

        /**
         * Called from close with the stats of the request that just ended, whether or not it
         * failed.
         */
        void onRequestFinished(StatsRecordingDataSource dataSource, RequestStats stats);

    }
}
