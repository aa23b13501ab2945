package com.bitmovin.player.offline.drm;

import android.util.Base64;

import com.google.android.exoplayer2.util.AtomicFile;
import com.google.android.exoplayer2.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Class to store DRM data persistently.
 *
 * <p>This class guarantees atomic access to the stored data. It follows a similar approach
 * to exoplayers internally used {@link e_2} to ensure data integrity.</p>
 */
public class DrmDataStore {

  private final File localDrmFile;
  private final AtomicFile atomicDrmFile;

  public DrmDataStore(File localDrmFile) {
    this.localDrmFile = localDrmFile;
    this.atomicDrmFile = new AtomicFile(localDrmFile);
  }

  /**
   * Clears the store.
   */
  public void clear() throws IOException {
    writeData(null);
  }

  /**
   * Persistently writes the given data to this store.
   *
   * @param data byte buffer of data to persist. If <code>null</code>, then the store is cleared and
   *             no data is persisted.
   */
  public void writeData(byte[] data) throws IOException {
    // The atomic file's own call handles clearing; nothing is written.
    if (data == null) {
      atomicDrmFile.delete();
    } else {
      DataOutputStream outputStream = null;
      try {
        outputStream = new DataOutputStream(atomicDrmFile.startWrite());
        // The file layout is an int version, an int length, then that many Base64 bytes.
        int version = 0; // for now we only support version 0
        outputStream.writeInt(version);
        // Flag 0 is Base64.DEFAULT.
        byte[] encodedData = Base64.encode(data, 0);
        outputStream.writeInt(encodedData.length);
        outputStream.write(encodedData);
        // Commits the write. If anything above throws, the finally closes the stream without
        // committing.
        atomicDrmFile.endWrite(outputStream);
        // The stream has been handed over and closed by the atomic file
        outputStream = null;
      } finally {
        Util.closeQuietly(outputStream);
      }
    }
  }

  /**
   * Reads previously persisted data from this store.
   *
   * @return a byte buffer with the read data or null if none persisted yet.
   */
  public byte[] readData() throws IOException {
    byte[] data = null;
    // With no file present, null is returned.
    if (atomicDrmFile.exists()) {
      InputStream inputStream = null;
      try {
        inputStream = atomicDrmFile.openRead();
        DataInputStream dataInputStream = new DataInputStream(inputStream);
        int version = dataInputStream.readInt();
        // Only version 0 is written, so any higher version is rejected.
        if (version > 0) {
          throw new IOException("Unsupported drm file version: " + version);
        }

        int dataLength = dataInputStream.readInt();
        byte[] encodedData = new byte[dataLength];
        // A single read that returns fewer bytes than the stored length is reported as an invalid
        // file.
        if (dataLength != dataInputStream.read(encodedData)) {
          throw new IOException("Invalid drm file");
        }

        data = Base64.decode(encodedData, 0);
      } finally {
        Util.closeQuietly(inputStream);
      }
    }
    return data;
  }
}
