/*
 * Wraps an upstream HttpDataSource so the NetworkConfig callbacks can rewrite a request before it
 * is opened and process the response before it is read. open builds an HttpRequest from the
 * DataSpec and the locally mirrored headers, then blocks on the request callback's future. It
 * rebuilds the DataSpec and headers from the result, opens upstream, and for non-progressive types
 * with a response callback routes reads through a PreprocessHttpResponseLoader. setPsshData must
 * be called before open for the request to be built as a DRM request.
 */
package com.bitmovin.player.preprocess;

import android.net.Uri;

import com.bitmovin.player.api.drm.DrmData;
import com.bitmovin.player.api.drm.DrmRequest;
import com.bitmovin.player.api.network.HttpRequest;
import com.bitmovin.player.api.network.HttpRequestType;
import com.bitmovin.player.api.network.NetworkConfig;
import com.bitmovin.player.util.DefaultCoroutineScopeProvider;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.InterruptedIOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * HTTP DataSource-wrapper class that calls into the {@link com.bitmovin.player.api.network.PreprocessHttpRequestCallback}
 * and {@link com.bitmovin.player.api.network.PreprocessHttpResponseCallback} of the
 * {@link com.bitmovin.player.api.network.NetworkConfig} provided to its constructor.
 * <p>
 * It offers some leeway for customizing the input URL as well as adding/removing request headers.
 * Customizing the response is only offered under certain circumstances.
 * <p>
 * If the input stream is a progressive one, the response processing will not take any effect.
 */
public class PreprocessingHttpDataSource implements HttpDataSource {

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(PreprocessingHttpDataSource.class);

    private final HttpDataSource upstream;

    /**
     * Request type given to {@link com.bitmovin.player.api.network.PreprocessHttpRequestCallback}
     * on {@link #open(DataSpec)}
     */
    private final HttpRequestType requestType;

    /**
     * Local mirror of every header set through this source, kept in step with upstream.
     * buildRequest reads this copy. Access is guarded by synchronizing on the object itself.
     */
    private final HttpDataSource.RequestProperties requestProperties;

    /**
     * Holds the request built for, then returned by, the request callback during open. The
     * response callback receives it, so it sees the rewritten URL and headers.
     */
    private HttpRequest preprocessedRequest;
    private final NetworkConfig networkConfig;
    /**
     * Set by each completed open; non-null only when response processing applies, and read and
     * close dispatch on it.
     */
    private PreprocessHttpResponseLoader responseCallbackOperation;
    /**
     * When non-null, buildRequest produces a DrmRequest carrying these bytes as a PSSH box instead
     * of a plain HttpRequest.
     */
    private byte[] psshData;


    public PreprocessingHttpDataSource(
            HttpRequestType requestType,
            HttpDataSource base,
            NetworkConfig networkConfig
    ) {
        this.requestType = requestType;
        this.upstream = base;

        this.networkConfig = networkConfig;
        requestProperties = new HttpDataSource.RequestProperties();
    }

    public void setPsshData(byte[] psshData) {
        this.psshData = psshData;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        this.upstream.addTransferListener(transferListener);
    }

    @Override
    public void clearAllRequestProperties() {
        synchronized (requestProperties) {
            requestProperties.clear();
        }
        // Cleared upstream as well, so the local mirror and the upstream headers stay equal.
        this.upstream.clearAllRequestProperties();
    }

    @Override
    public void clearRequestProperty(String name) {
        com.google.android.exoplayer2.util.Assertions.checkNotNull(name);
        synchronized (requestProperties) {
            requestProperties.remove(name);
        }
        this.upstream.clearRequestProperty(name);
    }

    @Override
    public void close() throws HttpDataSource.HttpDataSourceException {
        // The loader is closed before upstream. The field is not reset here; the next open assigns
        // it in both of its branches.
        if(responseCallbackOperation != null) {
            responseCallbackOperation.close();
        }
        this.upstream.close();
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

        Future<HttpRequest> preprocessedRequestFuture = null;
        // The request callback runs only when both the config and its callback exist; otherwise
        // the spec goes upstream unchanged.
        if(networkConfig != null && networkConfig.getPreprocessHttpRequestCallback() != null) {

            preprocessedRequest = buildRequest(dataSpec);
            preprocessedRequestFuture = networkConfig
                    .getPreprocessHttpRequestCallback()
                    .preprocessHttpRequest(requestType, preprocessedRequest);
        }

        if(preprocessedRequestFuture != null) {
            try {
                // Blocks the loading thread until the callback's future completes.
                HttpRequest result = preprocessedRequestFuture.get();
                preprocessedRequest = result;

                // URL, method, body and headers come from the callback's result, while positions,
                // length, key and flags are taken from the original spec.
                dataSpec = rebuildSpec(dataSpec, result);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before turning the interruption into an open
                // failure, so code further up can still see that the thread was interrupted.
                Thread.currentThread().interrupt();
                throw new HttpDataSource.HttpDataSourceException(
                        new InterruptedIOException(), dataSpec, HttpDataSource.HttpDataSourceException.TYPE_OPEN);
            } catch (ExecutionException e) {

                // Fall back to non-preprocessed state:
                LOG.debug("Could not retrieve preprocessed HTTP request from PreprocessHttpRequestCallback: " + this.getUri());
            }

        }

        // If the callback's future failed with an ExecutionException, the unmodified spec is
        // opened here, and preprocessedRequest still holds the request built from it.
        long uriLength = this.upstream.open(dataSpec);

        // Progressive media skips response processing, so its bytes are read straight from
        // upstream.
        if(requestType != HttpRequestType.MediaProgressive &&
            networkConfig != null &&
            networkConfig.getPreprocessHttpResponseCallback() != null) {

            HttpRequest request = preprocessedRequest == null ? buildRequest(dataSpec) : preprocessedRequest;

            responseCallbackOperation = new PreprocessHttpResponseLoader(
                    request,
                    networkConfig.getPreprocessHttpResponseCallback(),
                    requestType,
                    upstream,
                    new DefaultCoroutineScopeProvider(),
                    uriLength
            );

            // The length reported to the caller comes from the loader, which was given the
            // upstream length as input.
            return responseCallbackOperation.available();
        } else {
            responseCallbackOperation = null;
            return uriLength;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSource.HttpDataSourceException {
        // Reads go to the loader when open set one up; otherwise they go directly to upstream.
        if(responseCallbackOperation != null) {
            return responseCallbackOperation.read(buffer, offset, readLength);
        } else {
            return this.upstream.read(buffer, offset, readLength);
        }
    }

    @Override
    public void setRequestProperty(String name, String value) {
        com.google.android.exoplayer2.util.Assertions.checkNotNull(name);
        com.google.android.exoplayer2.util.Assertions.checkNotNull(value);
        synchronized (this.requestProperties) {
            requestProperties.set(name, value);
        }
        this.upstream.setRequestProperty(name, value);
    }

    private HttpRequest buildRequest(DataSpec dataSpec) {
        String url = dataSpec.uri.toString();

        // A snapshot, so header changes made after this call do not alter the built request.
        Map<String, String> requestProperties = this.requestProperties.getSnapshot();
        byte[] body = dataSpec.httpBody;

        String methodString = HttpMethodConverter.toMethodName(dataSpec.httpMethod);

        // A stored PSSH box makes the request a DrmRequest, so the callback receives the DRM data
        // along with the URL and headers.
        if(psshData != null) {
            return new DrmRequest(
                    new DrmData(psshData, DrmData.Type.PsshBox),
                    url,
                    requestProperties,
                    body,
                    methodString
            );
        } else {
            return new HttpRequest(
                    url,
                    requestProperties,
                    body,
                    methodString
            );
        }
    }

    /**
     * Besides returning the new spec, this replaces every header on this source and upstream with
     * the result's headers; a null header map leaves no headers at all.
     */
    private DataSpec rebuildSpec(DataSpec baseSpec, HttpRequest newHttpRequest) {

        // Rebuild DataSpec with new values:
        Uri toUri = Uri.parse(newHttpRequest.getUrl());
        // Maps the callback's method name back to DataSpec's integer method constant.
        int method = HttpMethodConverter.toDataSpecMethod(newHttpRequest.getMethod());

        DataSpec result = new DataSpec(
                toUri,
                method,
                newHttpRequest.getBody(),
                baseSpec.absoluteStreamPosition,
                baseSpec.position,
                baseSpec.length,
                baseSpec.key,
                baseSpec.flags
        );

        // Rebuild request properties:
        this.clearAllRequestProperties();

        if(newHttpRequest.getHeaders() != null) {
            for (Map.Entry<String, String> entry : newHttpRequest.getHeaders().entrySet()) {
                this.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        return result;
    }
}
