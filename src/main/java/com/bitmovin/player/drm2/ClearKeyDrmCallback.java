/*
 * Sends ClearKey license requests over HTTP, with an optional KeyTransformer that rewrites the
 * request bytes before sending and the response bytes after receiving. The constructor wraps the
 * given data source factory in PreprocessingFactory and links that factory back to this callback.
 * executeKeyRequest stores the request data, transformed or not, on the factory before the HTTP
 * call. Each data source the superclass then creates is passed to preprocessDataSource with those
 * bytes, so the factory's requestData is state shared between executeKeyRequest and
 * createDataSource.
 */
package com.bitmovin.player.drm2;

import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.MediaDrmCallbackException;

import com.bitmovin.player.preprocess.PreprocessingHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.Arrays;
import java.util.UUID;

public class ClearKeyDrmCallback extends HttpMediaDrmCallback {
  /**
   * Null means requests and responses pass through unchanged; it is read afresh at each request.
   */
  private KeyTransformer keyTransformer;

  // Optional hook that rewrites key request data before sending and the response after receiving
  public interface KeyTransformer {
    byte[] transformRequest(byte[] request);

    byte[] transformResponse(byte[] response);
  }

  public ClearKeyDrmCallback(String licenseUrl, HttpDataSource.Factory dataSourceFactory) {
    // super must run first, so the back-link is set right after it; until then createDataSource
    // skips preprocessing because callback is still null.
    super(licenseUrl, new PreprocessingFactory(dataSourceFactory));
    ((PreprocessingFactory) this.dataSourceFactory).callback = this;
  }

  public void setKeyTransformer(KeyTransformer transformer) {
    keyTransformer = transformer;
  }

  protected void preprocessDataSource(HttpDataSource dataSource, byte[] data) {
    // Only PreprocessingHttpDataSource instances receive the data; any other data source is used
    // exactly as created.
    if (dataSource instanceof PreprocessingHttpDataSource) {
      ((PreprocessingHttpDataSource) dataSource).setPsshData(data);
    }
  }

  @Override
  public byte[] executeKeyRequest(UUID uuid, com.google.android.exoplayer2.drm.ExoMediaDrm.KeyRequest request) throws MediaDrmCallbackException {
    // Copied to a local so a concurrent setKeyTransformer cannot swap it between the null check
    // and the call.
    KeyTransformer transformer = keyTransformer;
    if (transformer != null) {
      byte[] transformRequest = transformer.transformRequest(request.getData());
      // The request is rebuilt only when the bytes differ, and the rebuilt request keeps the
      // original license server URL and request type.
      if (!Arrays.equals(transformRequest, request.getData())) {
        request = new com.google.android.exoplayer2.drm.ExoMediaDrm.KeyRequest(transformRequest, request.getLicenseServerUrl(), request.getRequestType());
      }
    }
    ((PreprocessingFactory) this.dataSourceFactory).requestData = request.getData();
    byte[] executeKeyRequest = super.executeKeyRequest(uuid, request);
    // Read again here, so a transformer set while the request was in flight still transforms the
    // response.
    KeyTransformer responseTransformer = keyTransformer;
    return responseTransformer != null ? responseTransformer.transformResponse(executeKeyRequest) : executeKeyRequest;
  }

  /**
   * Hands every license request data source to preprocessDataSource together with the request
   * data before the request is posted.
   */
  private static final class PreprocessingFactory implements HttpDataSource.Factory {
    private final HttpDataSource.Factory base;
    private ClearKeyDrmCallback callback;
    /**
     * volatile so the bytes written by executeKeyRequest are visible to createDataSource on
     * another thread; null until the first request, then always the latest request's data.
     */
    private volatile byte[] requestData;

    PreprocessingFactory(HttpDataSource.Factory base) {
      this.base = base;
    }

    @Override
    public HttpDataSource createDataSource() {
      HttpDataSource dataSource = base.createDataSource();
      if (callback != null) {
        callback.preprocessDataSource(dataSource, requestData);
      }
      return dataSource;
    }

    @Override
    public HttpDataSource.RequestProperties getDefaultRequestProperties() {
      return base.getDefaultRequestProperties();
    }

    @Override
    public HttpDataSource.Factory setDefaultRequestProperties(java.util.Map<String, String> defaultRequestProperties) {
      base.setDefaultRequestProperties(defaultRequestProperties);
      // Returns the wrapper rather than base, so chained calls keep going through preprocessing.
      return this;
    }
  }
}
