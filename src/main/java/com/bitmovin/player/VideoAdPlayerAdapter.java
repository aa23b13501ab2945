/*
 * Implements the IMA VideoAdPlayer interface on top of a VideoAdCallbackPlayer. IMA callbacks are
 * wrapped in ImaAdPlayerAdapter objects and registered as player listeners, and each wrapper gets
 * a MediaInfoProperty so it can read the media info last passed to loadAd. loadAd stores that
 * media info and loads its URL through loadUrl. playAd, pauseAd, stopAd and release map to the
 * player's play, pause and unload, and getAdProgress reports the player's time in milliseconds.
 */
package com.bitmovin.player;

import com.bitmovin.player.util.TimeUnits;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import kotlin.jvm.internal.Intrinsics;

public final class VideoAdPlayerAdapter implements VideoAdPlayer {

  private final VideoAdCallbackPlayer player;
  /**
   * Written by loadAd, including null, and read by the wrappers through MediaInfoProperty.
   */
  private AdMediaInfo mediaInfo;

  public VideoAdPlayerAdapter(VideoAdCallbackPlayer bitmovinVideoAdPlayer) {
    Intrinsics.checkNotNullParameter(bitmovinVideoAdPlayer, "bitmovinVideoAdPlayer");
    this.player = bitmovinVideoAdPlayer;
  }

  public static AdMediaInfo getMediaInfo(VideoAdPlayerAdapter adapter) {
    return adapter.mediaInfo;
  }

  public static void setMediaInfo(VideoAdPlayerAdapter adapter, AdMediaInfo mediaInfo) {
    adapter.mediaInfo = mediaInfo;
  }

  public void addCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
    Intrinsics.checkNotNullParameter(videoAdPlayerCallback, "videoAdPlayerCallback");
    player.addVideoAdPlayerCallback(
        new ImaAdPlayerAdapter(videoAdPlayerCallback, new MediaInfoProperty(this)));
  }

  public VideoProgressUpdate getAdProgress() {
    // A negative duration is reported as not ready; otherwise both values are converted from
    // seconds to milliseconds, e.g. 2.5 s becomes 2500.
    if (player.getDuration() < 0.0) {
      return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
    }

    return new VideoProgressUpdate(TimeUnits.secondsToMillisRounded(player.getCurrentTime()),
        TimeUnits.secondsToMillisRounded(player.getDuration()));
  }

  public int getVolume() {
    return player.getVolume();
  }

  public void loadAd(AdMediaInfo mediaInfo, AdPodInfo adPodInfo) {
    this.mediaInfo = mediaInfo;

    // A null mediaInfo or URL leaves the player untouched, although the mediaInfo field above has
    // already been overwritten.
    String url = mediaInfo != null ? mediaInfo.getUrl() : null;
    if (url == null) {
      return;
    }

    player.loadUrl(url);
  }

  public void pauseAd(AdMediaInfo mediaInfo) {
    player.pause();
  }

  public void playAd(AdMediaInfo mediaInfo) {
    player.play();
  }

  public void release() {
    player.unload();
  }

  public void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
    Intrinsics.checkNotNullParameter(videoAdPlayerCallback, "videoAdPlayerCallback");
    // Wrapper without a media info property.
    player.removeVideoAdPlayerCallback(new ImaAdPlayerAdapter(videoAdPlayerCallback, null));
  }

  /**
   * stopAd and release both unload the player, and the media info argument is not used.
   */
  public void stopAd(AdMediaInfo mediaInfo) {
    player.unload();
  }
}
