/*
 * Writes the bytes of a data spec to a local file whose path is the spec's URI string.
 */
package com.bitmovin.player.offline.thumbnail;

import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileDataSink implements DataSink {

  private OutputStream outputStream;

  @Override
  public void close() throws IOException {
    // Calling close before open, or without a successful open, does nothing.
    if (outputStream != null) {
      outputStream.close();
    }
  }

  @Override
  public void open(DataSpec dataSpec) throws IOException {
    // The URI string is used as a plain path, so a spec built from "/dir/thn-0" writes to that
    // file.
    File file = new File(dataSpec.uri.toString());
    outputStream = new FileOutputStream(file);
  }

  @Override
  public void write(byte[] data, int offset, int length) throws IOException {
    outputStream.write(data, offset, length);
  }
}
