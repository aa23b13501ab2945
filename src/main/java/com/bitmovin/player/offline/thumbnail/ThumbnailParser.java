/*
 * Parses a loaded thumbnail playlist into Thumbnail objects by reading the whole stream into
 * memory and passing the bytes and source URI to a WebVTT thumbnail parser.
 */
package com.bitmovin.player.offline.thumbnail;

import android.net.Uri;

import com.google.android.exoplayer2.text.webvtt.WebvttDecoder;

import com.bitmovin.player.api.media.thumbnail.Thumbnail;
import com.bitmovin.player.thumbnail.StreamUtilsKt;
import com.bitmovin.player.media.thumbnail.webvtt.WebVttThumbnailParser;
import com.bitmovin.player.media.thumbnail.webvtt.DefaultWebVttThumbnailParser;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.InputStream;
import java.util.List;

public final class ThumbnailParser implements ParsingLoadable.Parser<List<Thumbnail>> {

  private final WebVttThumbnailParser parser;

  public ThumbnailParser() {
    // The mask 1 always takes the fallback branch, so this constructor uses a default parser built
    // on a new WebvttDecoder.
    this(null, 1, null);
  }

  public ThumbnailParser(WebVttThumbnailParser parser) {
    this.parser = parser;
  }

  // Falls back to the default WebVTT parser when bit 0 of the mask is set
  public ThumbnailParser(WebVttThumbnailParser parser, int defaultsMask, DefaultConstructorMarker marker) {
    this((defaultsMask & 1) != 0 ? new DefaultWebVttThumbnailParser(new WebvttDecoder()) : parser);
  }

  @Override
  public List<Thumbnail> parse(Uri uri, InputStream inputStream) {
    WebVttThumbnailParser parser = this.parser;
    // Reads the entire stream into a byte array, with 1024 passed as the buffer size.
    byte[] bytes = StreamUtilsKt.readBytes(inputStream, 1024);
    String string = uri.toString();
    return parser.parse(bytes, string);
  }


}
