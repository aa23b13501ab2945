package com.bitmovin.player.metadata;

import c.b.b.b.y1.b_2;
import c.b.b.b.y1.d_2;
import c.b.b.b.y1.f_2;

import com.bitmovin.player.util.media.MediaUtils;

import e.s;
import e.y.c.p;
import e.y.d.m;

/**
 * Wraps a decoder and passes each non-null result to the callback, with the buffer's i field
 * converted by microsToSeconds. The result is returned unchanged.
 */
public final class MetadataCallbackDecoder implements d_2 {
  private final d_2 metadataDecoder;
  private p<? super b_2, ? super Double, s> metadataCallback;

  public MetadataCallbackDecoder(d_2 metadataDecoder, p<? super b_2, ? super Double, s> metadataCallback) {
    m.e(metadataDecoder, "metadataDecoder");
    this.metadataDecoder = metadataDecoder;
    this.metadataCallback = metadataCallback;
  }

  public final p<b_2, Double, s> getMetadataCallback() {
    return (p<b_2, Double, s>) this.metadataCallback;
  }

  @Override
  public b_2 decode(f_2 inputBuffer) {
    m.e(inputBuffer, "inputBuffer");
    b_2 decode = this.metadataDecoder.decode(inputBuffer);
    if (decode != null) {
      p<b_2, Double, s> callback = getMetadataCallback();
      // With no callback, this behaves exactly like the wrapped decoder.
      if (callback != null) {
        callback.invoke(decode, MediaUtils.microsToSeconds(inputBuffer.i));
      }
    }
    return decode;
  }
}
