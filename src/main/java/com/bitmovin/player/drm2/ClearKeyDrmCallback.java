package com.bitmovin.player.drm2;

import c.b.b.b.v1.f0;
import c.b.b.b.v1.i0;

import com.bitmovin.player.preprocess.PreprocessingHttpDataSource;
import com.google.android.exoplayer2.upstream.c0;

import java.util.Arrays;
import java.util.UUID;

/**
 * The key transformer is read separately for the request and the response, so a setKeyTransformer
 * call in between can apply different transformers.
 */
public class ClearKeyDrmCallback extends f0 {
  private KeyTransformer keyTransformer;

  // Optional hook that rewrites key request data before sending and the response after receiving
  public interface KeyTransformer {
    byte[] transformRequest(byte[] request);

    byte[] transformResponse(byte[] response);
  }

  public ClearKeyDrmCallback(String licenseUrl, c0.b_2 dataSourceFactory) {
    super(licenseUrl, dataSourceFactory);
  }

  public void setKeyTransformer(KeyTransformer transformer) {
    keyTransformer = transformer;
  }

  @Override
  protected void preprocessDataSource(c0 dataSource, byte[] data) {
    // PSSH data is passed only to a PreprocessingHttpDataSource; other data sources ignore it.
    if (dataSource instanceof PreprocessingHttpDataSource) {
      ((PreprocessingHttpDataSource) dataSource).setPsshData(data);
    }
  }

  @Override
  public byte[] executeKeyRequest(UUID uuid, c.b.b.b.v1.c0.a request) throws i0 {
    KeyTransformer transformer = keyTransformer;
    if (transformer != null) {
      byte[] transformRequest = transformer.transformRequest(request.a());
      // The request is rebuilt only when the bytes differ, and it keeps c() and b() from the
      // original.
      if (!Arrays.equals(transformRequest, request.a())) {
        request = new c.b.b.b.v1.c0.a(transformRequest, request.c(), request.b());
      }
    }
    byte[] executeKeyRequest = super.executeKeyRequest(uuid, request);
    KeyTransformer responseTransformer = keyTransformer;
    return responseTransformer != null ? responseTransformer.transformResponse(executeKeyRequest) : executeKeyRequest;
  }
}
