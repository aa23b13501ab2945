/*
 * Wraps a metadata decoder and passes each successfully decoded Metadata to a callback, together
 * with the buffer time converted to seconds by MediaUtils.microsToSeconds. The decoded value is
 * then returned to the caller unchanged.
 */
package com.bitmovin.player.metadata;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataDecoder;
import com.google.android.exoplayer2.metadata.MetadataInputBuffer;

import com.bitmovin.player.util.media.MediaUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class MetadataCallbackDecoder implements MetadataDecoder {
  private final MetadataDecoder metadataDecoder;
  /**
   * May be null, in which case decode is plain delegation to the inner decoder.
   */
  private Function2<? super Metadata, ? super Double, Unit> metadataCallback;

  public MetadataCallbackDecoder(MetadataDecoder metadataDecoder, Function2<? super Metadata, ? super Double, Unit> metadataCallback) {
    Intrinsics.checkNotNullParameter(metadataDecoder, "metadataDecoder");
    this.metadataDecoder = metadataDecoder;
    this.metadataCallback = metadataCallback;
  }

  public final Function2<Metadata, Double, Unit> getMetadataCallback() {
    return (Function2<Metadata, Double, Unit>) this.metadataCallback;
  }

  @Override
  public Metadata decode(MetadataInputBuffer inputBuffer) {
    Intrinsics.checkNotNullParameter(inputBuffer, "inputBuffer");
    Metadata decode = this.metadataDecoder.decode(inputBuffer);
    // A null result from the inner decoder skips the callback and is returned as it is.
    if (decode != null) {
      Function2<Metadata, Double, Unit> callback = getMetadataCallback();
      if (callback != null) {
        // The callback runs synchronously on the caller's thread, before decode returns.
        callback.invoke(decode, MediaUtils.microsToSeconds(inputBuffer.timeUs));
      }
    }
    return decode;
  }
}
