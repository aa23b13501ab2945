/*
 * Maps ExoPlayer metadata to the player's public metadata events. It classifies the metadata as
 * ID3 or EMSG by its first entry and converts it with MetadataConverter, a step that the player
 * event builder and the source event builder share.
 */
package com.bitmovin.player.metadata;

import com.google.android.exoplayer2.metadata.id3.Id3Frame;

import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.metadata.Metadata;
import com.bitmovin.player.util.media.MetadataConverter;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;

public final class MetadataMapperKt {
  // Converts the metadata and pairs it with its type name
  private static final Pair<Metadata, String> toMetadataPair(com.google.android.exoplayer2.metadata.Metadata metadata, double timeSeconds) {
    Pair<Metadata, String> kVar;
    // Only entry 0 is checked, so the list must be non-empty, and a mixed list takes the type of
    // its first entry; anything that is not ID3 is converted as event messages.
    if (metadata.get(0) instanceof Id3Frame) {
      kVar = TuplesKt.to(MetadataConverter.convertId3Metadata(metadata, timeSeconds), "ID3");
    } else {
      kVar = TuplesKt.to(MetadataConverter.convertEventMessages(metadata, timeSeconds), "EMSG");
    }
    return kVar;
  }

  public static final PlayerEvent.Metadata toPlayerMetadataEvent(com.google.android.exoplayer2.metadata.Metadata output, double timeSeconds) {
    Intrinsics.checkNotNullParameter(output, "<this>");
    Pair<Metadata, String> metadataPair = toMetadataPair(output, timeSeconds);
    // Built from the same converted pair as toSourceMetadataEvent; the two differ only in the
    // event class they return.
    return new PlayerEvent.Metadata(
        (Metadata) metadataPair.getFirst(),
        (String) metadataPair.getSecond());
  }

  public static final SourceEvent.MetadataParsed toSourceMetadataEvent(com.google.android.exoplayer2.metadata.Metadata output, double timeSeconds) {
    Intrinsics.checkNotNullParameter(output, "<this>");
    Pair<Metadata, String> metadataPair = toMetadataPair(output, timeSeconds);
    return new SourceEvent.MetadataParsed(
        (Metadata) metadataPair.getFirst(),
        (String) metadataPair.getSecond());
  }
}
