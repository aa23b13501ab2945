package com.bitmovin.player.metadata;

import c.b.b.b.m0;
import c.b.b.b.y1.b_2;
import c.b.b.b.y1.d_2;
import c.b.b.b.y1.e_2;

import e.s;
import e.y.c.p;
import e.y.d.m;

/**
 * Every decoder it creates shares the same callback. supportsFormat delegates, so wrapping never
 * changes which formats are handled.
 */
public final class MetadataCallbackDecoderFactory implements e_2 {
  private final p<b_2, Double, s> metadataCallback;
  private final e_2 decoderFactory;

  public MetadataCallbackDecoderFactory(e_2 metadataDecoderFactory, p<? super b_2, ? super Double, s> metadataCallback) {
    m.e(metadataDecoderFactory, "metadataDecoderFactory");
    decoderFactory = metadataDecoderFactory;
    this.metadataCallback = (p<b_2, Double, s>) metadataCallback;
  }

  @Override
  public boolean supportsFormat(m0 format) {
    m.e(format, "format");
    return decoderFactory.supportsFormat(format);
  }

  @Override
  public d_2 createDecoder(m0 format) {
    m.e(format, "format");
    d_2 createDecoder = decoderFactory.createDecoder(format);
    m.d(createDecoder, "metadataDecoderFactory.createDecoder(format)");
    return new MetadataCallbackDecoder(createDecoder, metadataCallback);
  }
}
