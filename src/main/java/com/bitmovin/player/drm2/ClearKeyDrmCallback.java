package com.bitmovin.player.drm2;

import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.MediaDrmCallbackException;

import com.bitmovin.player.preprocess.PreprocessingHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.Arrays;
import java.util.UUID;

/**
 * The key transformer is read separately for the request and the response, so a setKeyTransformer
 * call in between can apply different transformers.
 */
public class ClearKeyDrmCallback extends HttpMediaDrmCallback {
  private KeyTransformer keyTransformer;

  // Optional hook that rewrites key request data before sending and the response after receiving
  public interface KeyTransformer {
    byte[] transformRequest(byte[] request);

    byte[] transformResponse(byte[] response);
  }

  public ClearKeyDrmCallback(String licenseUrl, HttpDataSource.Factory dataSourceFactory) {
    super(licenseUrl, dataSourceFactory);
  }

  public void setKeyTransformer(KeyTransformer transformer) {
    keyTransformer = transformer;
  }

  @Override
  protected void preprocessDataSource(HttpDataSource dataSource, byte[] data) {
    // PSSH data is passed only to a PreprocessingHttpDataSource; other data sources ignore it.
    if (dataSource instanceof PreprocessingHttpDataSource) {
      ((PreprocessingHttpDataSource) dataSource).setPsshData(data);
    }
  }

  @Override
  public byte[] executeKeyRequest(UUID uuid, com.google.android.exoplayer2.drm.ExoMediaDrm.KeyRequest request) throws MediaDrmCallbackException {
    KeyTransformer transformer = keyTransformer;
    if (transformer != null) {
      byte[] transformRequest = transformer.transformRequest(request.getData());
      // The request is rebuilt only when the bytes differ, and it keeps c() and b() from the
      // original.
      if (!Arrays.equals(transformRequest, request.getData())) {
        request = new com.google.android.exoplayer2.drm.ExoMediaDrm.KeyRequest(transformRequest, request.getLicenseServerUrl(), request.getRequestType());
      }
    }
    byte[] executeKeyRequest = super.executeKeyRequest(uuid, request);
    KeyTransformer responseTransformer = keyTransformer;
    return responseTransformer != null ? responseTransformer.transformResponse(executeKeyRequest) : executeKeyRequest;
  }
}
