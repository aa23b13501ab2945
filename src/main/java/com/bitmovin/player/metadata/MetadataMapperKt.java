package com.bitmovin.player.metadata;

import c.b.b.b.y1.b_2;
import c.b.b.b.y1.n.i_2;

import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.metadata.Metadata;
import com.bitmovin.player.util.media.MetadataConverter;

import e.k;
import e.p;
import e.y.d.m;

public final class MetadataMapperKt {
  // Converts the metadata and pairs it with its type name
  private static final k<Metadata, String> toMetadataPair(b_2 metadata, double timeSeconds) {
    // Only the entry at d(0) decides the type. If it is an i_2, the whole metadata converts as
    // "ID3"; anything else converts as "EMSG".
    k<Metadata, String> kVar;
    if (metadata.d(0) instanceof i_2) {
      kVar = p.a(MetadataConverter.convertId3Metadata(metadata, timeSeconds), "ID3");
    } else {
      kVar = p.a(MetadataConverter.convertEventMessages(metadata, timeSeconds), "EMSG");
    }
    return kVar;
  }

  /**
   * Shares its mapping with toSourceMetadataEvent, so both events carry the same type name for the
   * same input.
   */
  public static final PlayerEvent.Metadata toPlayerMetadataEvent(b_2 output, double timeSeconds) {
    m.e(output, "<this>");
    k<Metadata, String> metadataPair = toMetadataPair(output, timeSeconds);
    return new PlayerEvent.Metadata(
        (Metadata) metadataPair.c(),
        (String) metadataPair.d());
  }

  public static final SourceEvent.MetadataParsed toSourceMetadataEvent(b_2 output, double timeSeconds) {
    m.e(output, "<this>");
    k<Metadata, String> metadataPair = toMetadataPair(output, timeSeconds);
    return new SourceEvent.MetadataParsed(
        (Metadata) metadataPair.c(),
        (String) metadataPair.d());
  }
}
