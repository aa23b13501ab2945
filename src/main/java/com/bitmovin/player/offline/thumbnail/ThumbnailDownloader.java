/*
 * Downloads a thumbnail track for offline use. It loads the WebVTT thumbnail playlist, gives each
 * distinct sprite URI a local file named "thn-N" beside the output file, and writes a rewritten
 * playlist pointing at those files to outputFile. It then streams each sprite that is not yet on
 * disk into its file. Progress counters are shared between getPendingDownloads and the download
 * loop, and are updated under the instance lock. remove re-parses the playlist from the cache to
 * delete sprites, the playlist file and its directory, then evicts the playlist from the cache.
 */
package com.bitmovin.player.offline.thumbnail;

import android.net.Uri;
import android.util.Pair;

import com.google.android.exoplayer2.util.PriorityTaskManager;
import com.google.android.exoplayer2.offline.Downloader;

import com.bitmovin.player.api.media.thumbnail.Thumbnail;
import com.bitmovin.player.util.media.MediaUtils;
import com.bitmovin.player.util.media.ThumbnailUtils;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A downloader for thumbnail tracks.
 */
public class ThumbnailDownloader implements Downloader {

  private static Logger logger =
      LoggerFactory.getLogger(ThumbnailDownloader.class.getSimpleName());

  protected final Uri uri;
  protected final CacheDataSource cache;
  protected final DataSource dataSource;
  protected final FileDataSink sink;
  protected final PriorityTaskManager priorityTaskManager;
  protected final File outputFile;
  private final File parentDir;
  private final String filePrefix;

  /**
   * totalCount stays -1 until getPendingDownloads has run, and until then calculatePercent reports
   * -1.
   */
  private volatile int totalCount;
  private volatile int completedCount;
  private volatile long bytesDownloaded;

  /**
   * Set by getPendingDownloads and read by download, so download must fetch pending downloads
   * before mapping URIs.
   */
  private List<Thumbnail> thumbnails;
  private final AtomicBoolean cancelled;

  /**
   * @param uri The uri of the thumbnail track to download.
   * @param outputFile Where the thumbnail track will be written to.
   * @param cacheDataSourceFactory A {@link e_2.c_2} that provides the data sources used
   *     for downloading and removing.
   */
  public ThumbnailDownloader(
      Uri uri,
      File outputFile,
      CacheDataSource.Factory cacheDataSourceFactory) {
    this.uri = uri;
    this.outputFile = outputFile;
    this.parentDir = outputFile.getParentFile();

    // For an output file "/d/x/track.vtt" this is "/d/x/thn-", giving sprite files "/d/x/thn-0",
    // "/d/x/thn-1" and so on.
    filePrefix = new File(parentDir, "thn-").toString();
    // A source meant for removal, used by remove to read the playlist and reach the cache.
    // dataSource below is used for downloading.
    cache = cacheDataSourceFactory.createDataSourceForRemovingDownload();
    dataSource = cacheDataSourceFactory.createDataSourceForDownloading();
    sink = new FileDataSink();
    priorityTaskManager = cacheDataSourceFactory.getUpstreamPriorityTaskManager();
    totalCount = -1;
    cancelled = new AtomicBoolean();
  }

  /**
   * Example: 4 sprites with 1 done gives 25. An empty track (total 0) reports 100.
   */
  private float calculatePercent() {
    if (totalCount == -1 || completedCount == -1) {
      return -1f;
    }
    return totalCount == 0 ? 100f : completedCount * 100f / totalCount;
  }


  private static DataSpec createDataSpec(Uri uri) {
    // remove builds the cache key from this same spec, so loading and eviction must keep building
    // it identically.
    return new DataSpec.Builder().setUri(uri).setFlags(1).build();
  }

  /**
   * Uses a fresh map and assigns names in list order, exactly like buildUriToFileMap, so the local
   * paths here match those used for downloading. Sprites A, B, A map to thn-0, thn-1, thn-0.
   */
  private List<Thumbnail> mapToLocalUris(List<Thumbnail> thumbnails) {
    List<Thumbnail> locallyMappedThumbnails = new ArrayList<>();
    Map<String, String> uriToFilePathMap = new HashMap<>();
    for (Thumbnail thumbnail : thumbnails) {
      assignLocalFile(uriToFilePathMap, thumbnail);
      String localPath = uriToFilePathMap.get(thumbnail.getUri().toString());
      Uri localUri = Uri.parse("file://" + localPath);
      Thumbnail localizedThumbnail = ThumbnailUtils.withSpriteUri(thumbnail, localUri);
      locallyMappedThumbnails.add(localizedThumbnail);
    }

    return locallyMappedThumbnails;
  }

  private void assignLocalFile(Map<String, String> uriToFileMap, Thumbnail thumbnail) {
    if (uriToFileMap.containsKey(thumbnail.getUri().toString())) {
      return;
    }
    // The suffix is the count of distinct URIs seen so far, and repeated URIs keep their first
    // file.
    String fileName = filePrefix + uriToFileMap.size();
    uriToFileMap.put(thumbnail.getUri().toString(), fileName);
  }

  @SuppressWarnings("ThreadPriorityCheck")
  private static void checkCancelled(AtomicBoolean cancelled) throws InterruptedException {
    // Thread.interrupted also clears the interrupt flag. An interrupt and cancel() both surface as
    // InterruptedException.
    if (Thread.interrupted() || (cancelled != null && cancelled.get())) {
      throw new InterruptedException();
    }
  }

  private Map<String, String> buildUriToFileMap(List<Thumbnail> thumbnails) {
    Map<String, String> uriToFilePathMap = new HashMap<>();
    for (Thumbnail thumbnail : thumbnails) {
      assignLocalFile(uriToFilePathMap, thumbnail);
    }

    return uriToFilePathMap;
  }

  /**
   * Loads the downloadable set of thumbnails.
   *
   * <p>The list of thumbnails is defined by the thumbnail playlist.
   *
   * @param dataSource A {@link o} that can be used to load the thumbnail track.
   * @param thumbnailPlaylistUri The {@link Uri} of the thumbnail playlist.
   * @return The loaded thumbnails.
   */
  protected List<Thumbnail> loadThumbnails(DataSource dataSource, Uri thumbnailPlaylistUri)
      throws IOException {
    return ParsingLoadable.load(dataSource, new ThumbnailParser(), createDataSpec(thumbnailPlaylistUri),
        10004);
  }

  /**
   * Loads the playlist, counts distinct sprites as totalCount and resets progress. Sprites whose
   * file already exists are counted as completed and dropped. With 3 sprites and thn-0 present,
   * total is 3, completed is 1, and 2 pairs of (remote URI, local path) are returned.
   */
  public List<Pair<String, String>> getPendingDownloads() throws IOException {
    thumbnails = loadThumbnails(dataSource, uri);
    Map<String, String> uriToFilePathMap = buildUriToFileMap(thumbnails);
    totalCount = uriToFilePathMap.size();
    completedCount = 0;
    bytesDownloaded = 0;

    Iterator<Map.Entry<String, String>> downloadsIterator = uriToFilePathMap.entrySet().iterator();
    while (downloadsIterator.hasNext()) {
      Map.Entry<String, String> next = downloadsIterator.next();

      if (new File(next.getValue()).exists()) {
        synchronized (this) {
          completedCount++;
        }
        downloadsIterator.remove();
      }
    }

    return MediaUtils.mapToPairList(uriToFilePathMap);
  }

  @Override
  public void cancel() {
    // Only sets the flag, which download checks before each sprite and each chunk.
    cancelled.set(true);
  }

  @SuppressWarnings("ThreadPriorityCheck")
  @Override
  public void download(Downloader.ProgressListener progressListener) throws IOException, InterruptedException {
    if (priorityTaskManager != null) {
      // The same priority is removed in the finally block, even when the download fails or is
      // cancelled.
      priorityTaskManager.add(-1000);
    }

    try {
      // Must come first because it fills the thumbnails field used below.
      List<Pair<String,String>> pendingDownloads = getPendingDownloads();
      byte[] temporaryDownloadBuffer = new byte[131072];

      // The playlist file is truncated and rewritten on every run before any sprite is fetched, so
      // it can reference sprite files that do not exist yet.
      outputFile.getParentFile().mkdirs();
      outputFile.createNewFile();
      FileOutputStream fileOutputStream = new FileOutputStream(outputFile, false);

      List<Thumbnail> thumbnails = this.thumbnails;

      List<Thumbnail> locallyMappedThumbnails = mapToLocalUris(
          thumbnails
      );

      try {
        ThumbnailUtils.writeWebVtt(locallyMappedThumbnails, fileOutputStream);
      } finally {
        fileOutputStream.close();
      }

      // Download the thumbnails.
      for (int j = 0; j < pendingDownloads.size(); j++) {
        checkCancelled(cancelled);
        try {
          DataSpec inputDataSpec =
              new DataSpec(Uri.parse(pendingDownloads.get(j).first));
          DataSpec outputDataSpec =
              new DataSpec(Uri.parse(pendingDownloads.get(j).second));
          // Each sprite is copied in 131072-byte chunks until the source returns -1.
          dataSource.open(inputDataSpec);
          sink.open(outputDataSpec);
          int bytesRead;
          while ((bytesRead = dataSource.read(temporaryDownloadBuffer, 0, 131072))
              != -1) {
            checkCancelled(cancelled);
            sink.write(temporaryDownloadBuffer, 0, bytesRead);
            // Progress passes -1 as the content length, so callers can only rely on bytes
            // downloaded and the percentage.
            synchronized (this) {
              bytesDownloaded += bytesRead;
              if (progressListener != null) {
                progressListener.onProgress(-1L, bytesDownloaded,
                    calculatePercent());
              }
            }
          }
          synchronized (this) {
            completedCount++;
            if (progressListener != null) {
              progressListener.onProgress(-1L, bytesDownloaded,
                  calculatePercent());
            }
          }
        } finally {
          // Both are closed after every sprite, even on failure or cancellation. Any exception
          // still stops the remaining sprites.
          sink.close();
          dataSource.close();
        }
      }
    } finally {
      if (priorityTaskManager != null) {
        priorityTaskManager.remove(-1000);
      }

    }
  }

  @Override
  public void remove() {
    try {
      // Reads the playlist through the removal source. If that throws, no files are deleted, but
      // the playlist is still evicted below.
      List<Thumbnail> thumbnails = loadThumbnails(cache, uri);
      Map<String, String> uriToFilePathMap = buildUriToFileMap(thumbnails);

      for (Map.Entry<String, String> uriPathEntry : uriToFilePathMap.entrySet()) {
        new File(uriPathEntry.getValue()).delete();
      }

      outputFile.delete();
      // Deleting the directory only succeeds once it is empty.
      outputFile.getParentFile().delete();
    } catch (IOException e) {
      // Ignore exceptions. We do our best with what's available in the cache.
    } finally {
      cache.getCache().removeResource(cache.getCacheKeyFactory().buildCacheKey(createDataSpec(uri)));
    }
  }


}
