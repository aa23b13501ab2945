/*
 * A metadata decoder factory that delegates format support and decoder creation to another
 * factory. Each decoder it creates is wrapped in a MetadataCallbackDecoder, so all of them report
 * to the one callback given here.
 */
package com.bitmovin.player.metadata;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataDecoder;
import com.google.android.exoplayer2.metadata.MetadataDecoderFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class MetadataCallbackDecoderFactory implements MetadataDecoderFactory {
  private final Function2<Metadata, Double, Unit> metadataCallback;
  private final MetadataDecoderFactory decoderFactory;

  public MetadataCallbackDecoderFactory(MetadataDecoderFactory metadataDecoderFactory, Function2<? super Metadata, ? super Double, Unit> metadataCallback) {
    Intrinsics.checkNotNullParameter(metadataDecoderFactory, "metadataDecoderFactory");
    decoderFactory = metadataDecoderFactory;
    this.metadataCallback = (Function2<Metadata, Double, Unit>) metadataCallback;
  }

  @Override
  public boolean supportsFormat(Format format) {
    Intrinsics.checkNotNullParameter(format, "format");
    return decoderFactory.supportsFormat(format);
  }

  @Override
  public MetadataDecoder createDecoder(Format format) {
    Intrinsics.checkNotNullParameter(format, "format");
    MetadataDecoder createDecoder = decoderFactory.createDecoder(format);
    // Throws NullPointerException if the inner factory returns null, so a wrapper is never built
    // around a missing decoder.
    Intrinsics.checkNotNullExpressionValue(createDecoder, "metadataDecoderFactory.createDecoder(format)");
    // Each call yields a fresh wrapper around a fresh inner decoder, and every wrapper shares the
    // same callback.
    return new MetadataCallbackDecoder(createDecoder, metadataCallback);
  }
}
