/*
 * Builds the SourceConfig objects the catalog plays. Every factory but createSource passes a fixed
 * media URL, poster, title and description to configureSource, which makes the config from the URL
 * and fills in those three fields. The Widevine and VR factories then add a DRM or VR config to
 * that result. createSource instead builds a bare config with an optional explicit type. The
 * static factories reach the private helpers through Instance.
 */
package com.bitmovin.demo.player.catalog;

import com.bitmovin.player.api.drm.WidevineConfig;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.api.source.SourceType;
import com.bitmovin.player.api.vr.VrConfig;
import com.bitmovin.player.api.vr.VrContentType;

import kotlin.jvm.internal.Intrinsics;

public final class SampleSources {
  public static final SampleSources Instance = new SampleSources();

  private SampleSources() {
  }

  // Uses the default description when bit 0 of the mask is set.
  public static SourceConfig createHlsSource$default(
      String description, int defaultsMask, Object marker) {
    // Bit 0 picks the default: a mask of 1 gives 1 & 1 = 1, so the description becomes "VoD, AVC".
    // A mask of 0 keeps the caller's description, which must then be non-null to pass the check in
    // createHlsSource.
    if ((defaultsMask & 1) != 0) {
      description = "VoD, AVC";
    }
    return createHlsSource(description);
  }

  public static final SourceConfig createDrmHlsSource() {
    return Instance.configureSource(
        "https://media.example/content/art-of-motion_drm/m3u8s/11331.m3u8",
        "https://media.example/content/poster/hd/poster.jpg", "Art of Motion", "AES-128");
  }

  public static final SourceConfig createDashSource() {
    return Instance.configureSource(
        "https://media.example/content/MI201109210084_1/mpds/f08e80da-bf1d-4e3d-8899-f0f6155f6efa.mpd",
        "https://media.example/content/poster/hd/poster.jpg", "Art of Motion", "VoD, AVC");
  }

  public static final SourceConfig createHlsSource(String description) {
    Intrinsics.checkNotNullParameter(description, "description");
    return Instance.configureSource(
        "https://media.example/content/MI201109210084_1/m3u8s/f08e80da-bf1d-4e3d-8899-f0f6155f6efa.m3u8",
        "https://media.example/content/poster/hd/poster.jpg", "Art of Motion", description);
  }

  public static final SourceConfig createMp4Source() {
    return Instance.configureSource(
        "https://media.example/content/MI201109210084_1/MI201109210084_mpeg-4_hd_high_1080p25_10mbits.mp4",
        "https://media.example/content/poster/hd/poster.jpg", "Art of Motion",
        "AVC, MP4");
  }

  public static final SourceConfig createWidevineSource() {
    SourceConfig configureSource = Instance.configureSource(
        "https://media.example/content/art-of-motion_drm/mpds/11331.mpd",
        "https://media.example/content/poster/hd/poster.jpg", "Art of Motion",
        "Widevine modular");
    // The DRM config is attached after configureSource has filled in the metadata, and carries the
    // license URL used for Widevine requests.
    configureSource.setDrmConfig(
        new WidevineConfig("https://widevine-proxy.appspot.com/proxy"));
    return configureSource;
  }

  public static final SourceConfig createSource(SourceType sourceType, String url) {
    Intrinsics.checkNotNullParameter(url, "url");
    // A null sourceType falls back to SourceConfig.fromUrl with the URL alone; otherwise the type
    // is given explicitly. No poster, title or description is set on this path.
    return sourceType != null ? new SourceConfig(url, sourceType)
        : SourceConfig.Companion.fromUrl(url);
  }

  public static final SourceConfig createLiveSource() {
    return Instance.createSourceWithoutPoster(
        "https://live.example/v2/hls/playlist.m3u8", "Radio Station", "Live");
  }

  public static final SourceConfig createSintelDashSource() {
    return Instance.configureSource("https://media.example/content/sintel/sintel.mpd",
        "https://media.example/content/sintel/poster.png", "Sintel",
        "Multiple subtitles and audio tracks");
  }

  public static final SourceConfig createSintelHlsSource() {
    return Instance.configureSource("https://media.example/content/sintel/hls/playlist.m3u8",
        "https://media.example/content/sintel/poster.png", "Sintel",
        "Multiple subtitles and audio tracks");
  }

  private final SourceConfig createSourceWithoutPoster(String url, String title,
      String description) {
    // Passes a null poster; the live source is the only caller.
    return configureSource(url, null, title, description);
  }

  private final SourceConfig configureSource(String url, String posterSource, String title,
      String description) {
    // Shared builder for every factory but createSource; posterSource may be null, as
    // createSourceWithoutPoster passes.
    SourceConfig fromUrl = SourceConfig.Companion.fromUrl(url);
    fromUrl.setPosterSource(posterSource);
    fromUrl.setTitle(title);
    fromUrl.setDescription(description);
    return fromUrl;
  }

  public static final SourceConfig createPlayhouseVrSource() {
    SourceConfig configureSource = Instance.configureSource(
        "https://media.example/content/playhouse-vr/mpds/105560.mpd",
        "https://media.example/content/playhouse-vr/poster.jpg", "Playhouse VR",
        "stereo");
    // The VR config is built and attached after the base fields, with content type Single.
    VrConfig vrConfig = new VrConfig();
    vrConfig.setVrContentType(VrContentType.Single);
    configureSource.setVrConfig(vrConfig);
    return configureSource;
  }
}
