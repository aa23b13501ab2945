/*
 * Builds the demo's sample entries. Each create method wraps one SampleConfig in a
 * VideoSampleWrapper, then stamps the caller's category and, for most, a details entry from
 * SampleCatalog. A SampleConfig is made from a SampleSources source and, for ads, a player config.
 * The playlist entry instead combines the configs of three other factories, through
 * buildSourceList, into one wrapper. The class holds no state besides Instance, so the factories
 * can be called in any order.
 */
package com.bitmovin.demo.player.catalog;

import com.bitmovin.demo.player.sample.model.SampleConfig;
import com.bitmovin.demo.player.sample.wrapper.VideoSampleWrapper;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.advertising.AdvertisingConfig;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class SampleCatalog2 {
  /**
   * Single shared instance; the constructor is private, so callers reach every factory through
   * this field.
   */
  public static final SampleCatalog2 Instance = new SampleCatalog2();

  private SampleCatalog2() {
  }

  public final VideoSampleWrapper createAdsSamples(String category) {
    // category must be non-null; the check throws before any source or wrapper is built.
    Intrinsics.checkNotNullParameter(category, "category");
    // Unlike the other factories this uses the two-argument SampleConfig, pairing a player config
    // that carries the ad schedule with the standard HLS source relabelled "Pre, mid and post".
    VideoSampleWrapper fromSampleConfig = VideoSampleWrapper.Companion.fromSampleConfig(
        new SampleConfig(
            withAds(SampleAds.createAdvertisingConfig()),
            SampleSources.createHlsSource("Pre, mid and post")));
    fromSampleConfig.setCategory(category);
    fromSampleConfig.setDefaultDetails(SampleCatalog.getAdDetails());
    return fromSampleConfig;
  }

  /**
   * A default player config that carries the given ad schedule.
   */
  private static PlayerConfig withAds(AdvertisingConfig advertisingConfig) {
    // A new PlayerConfig is created on each call, so the ad schedule set here stays with this one
    // sample.
    PlayerConfig playerConfig = new PlayerConfig();
    playerConfig.setAdvertisingConfig(advertisingConfig);
    return playerConfig;
  }

  public final VideoSampleWrapper createDrmSamples(String category) {
    Intrinsics.checkNotNullParameter(category, "category");
    VideoSampleWrapper fromSampleConfig = VideoSampleWrapper.Companion.fromSampleConfig(
        new SampleConfig(null, SampleSources.createDrmHlsSource(), 1, null));
    fromSampleConfig.setCategory(category);
    fromSampleConfig.setDefaultDetails(SampleCatalog.getHlsProtectedDetails());
    return fromSampleConfig;
  }

  public final VideoSampleWrapper createDashSamples(String category) {
    Intrinsics.checkNotNullParameter(category, "category");
    VideoSampleWrapper fromSampleConfig = VideoSampleWrapper.Companion.fromSampleConfig(
        new SampleConfig(null, SampleSources.createDashSource(), 1, null));
    fromSampleConfig.setCategory(category);
    fromSampleConfig.setDefaultDetails(SampleCatalog.getDashDetails());
    return fromSampleConfig;
  }

  public final VideoSampleWrapper createHlsSamples(String category) {
    Intrinsics.checkNotNullParameter(category, "category");
    VideoSampleWrapper fromSampleConfig = VideoSampleWrapper.Companion.fromSampleConfig(
        new SampleConfig(null, SampleSources.createHlsSource$default(null, 1, null), 1,
            null));
    fromSampleConfig.setCategory(category);
    fromSampleConfig.setDefaultDetails(SampleCatalog.getHlsDetails());
    return fromSampleConfig;
  }

  public final VideoSampleWrapper createMp4Samples(String category) {
    Intrinsics.checkNotNullParameter(category, "category");
    VideoSampleWrapper fromSampleConfig = VideoSampleWrapper.Companion.fromSampleConfig(
        new SampleConfig(null, SampleSources.createMp4Source(), 1, null));
    fromSampleConfig.setCategory(category);
    fromSampleConfig.setDefaultDetails(SampleCatalog.getProgressiveDetails());
    return fromSampleConfig;
  }

  public final VideoSampleWrapper createWidevineSamples(String category) {
    Intrinsics.checkNotNullParameter(category, "category");
    VideoSampleWrapper fromSampleConfig = VideoSampleWrapper.Companion.fromSampleConfig(
        new SampleConfig(null, SampleSources.createWidevineSource(), 1, null));
    fromSampleConfig.setCategory(category);
    fromSampleConfig.setDefaultDetails(SampleCatalog.getWidevineDetails());
    return fromSampleConfig;
  }

  public final VideoSampleWrapper createLiveSamples(String category) {
    Intrinsics.checkNotNullParameter(category, "category");
    VideoSampleWrapper fromSampleConfig = VideoSampleWrapper.Companion.fromSampleConfig(
        new SampleConfig(null, SampleSources.createLiveSource(), 1, null));
    // No default details are set here, unlike the on-demand factories above.
    fromSampleConfig.setCategory(category);
    return fromSampleConfig;
  }

  public final VideoSampleWrapper createPlaylistSamples(String category) {
    Intrinsics.checkNotNullParameter(category, "category");
    // The wrapper holds several configs rather than one; buildSourceList decides which and in what
    // order.
    VideoSampleWrapper fromSampleConfigs = VideoSampleWrapper.Companion.fromSampleConfigs(
        buildSourceList());
    fromSampleConfigs.setCategory(category);
    return fromSampleConfigs;
  }

  /**
   * Collects configs in the order DASH, Live, VR by calling those factories with fixed categories
   * and keeping only getConfig(); those wrappers, their categories and details are discarded. A
   * null config is skipped, so the list holds zero to three entries, three when every factory
   * yields a config.
   */
  public final List<SampleConfig> buildSourceList() {
    List<SampleConfig> arrayList = new ArrayList<>();
    SampleConfig config = createDashSamples("DASH").getConfig();
    if (config != null) {
      arrayList.add(config);
    }
    SampleConfig config2 = createLiveSamples("Live").getConfig();
    if (config2 != null) {
      arrayList.add(config2);
    }
    SampleConfig config3 = createPlayhouseVrSamples("VR").getConfig();
    if (config3 != null) {
      arrayList.add(config3);
    }
    return arrayList;
  }

  public final VideoSampleWrapper createSintelDashSamples(String category) {
    Intrinsics.checkNotNullParameter(category, "category");
    VideoSampleWrapper fromSampleConfig = VideoSampleWrapper.Companion.fromSampleConfig(
        new SampleConfig(null, SampleSources.createSintelDashSource(), 1, null));
    fromSampleConfig.setCategory(category);
    fromSampleConfig.setDefaultDetails(SampleCatalog.getDashProjectionDetails());
    return fromSampleConfig;
  }

  public final VideoSampleWrapper createSintelHlsSamples(String category) {
    Intrinsics.checkNotNullParameter(category, "category");
    VideoSampleWrapper fromSampleConfig = VideoSampleWrapper.Companion.fromSampleConfig(
        new SampleConfig(null, SampleSources.createSintelHlsSource(), 1, null));
    fromSampleConfig.setCategory(category);
    fromSampleConfig.setDefaultDetails(SampleCatalog.getHlsHdDetails());
    return fromSampleConfig;
  }

  public final VideoSampleWrapper createPlayhouseVrSamples(String category) {
    Intrinsics.checkNotNullParameter(category, "category");
    VideoSampleWrapper fromSampleConfig = VideoSampleWrapper.Companion.fromSampleConfig(
        new SampleConfig(null, SampleSources.createPlayhouseVrSource(), 1, null));
    fromSampleConfig.setCategory(category);
    // Reuses the same projection details as createSintelDashSamples.
    fromSampleConfig.setDefaultDetails(SampleCatalog.getDashProjectionDetails());
    return fromSampleConfig;
  }
}
