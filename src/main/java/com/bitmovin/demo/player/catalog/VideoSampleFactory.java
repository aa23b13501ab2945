/*
 * Gives the dashboard a single entry point for building sample wrappers. Each method passes the
 * category straight to the one SampleCatalog2 instance and returns its wrapper, adding no state or
 * checks of its own.
 */
package com.bitmovin.demo.player.catalog;

import com.bitmovin.demo.player.sample.wrapper.VideoSampleWrapper;

/**
 * The samples offered by the dashboard. Each call builds a new wrapper through SampleCatalog2,
 * which sets the given category and the sample's default details.
 */
public final class VideoSampleFactory {
  /**
   * The private constructor keeps this the only instance; callers reach it as
   * VideoSampleFactory.INSTANCE.
   */
  public static final VideoSampleFactory INSTANCE = new VideoSampleFactory();

  /**
   * Read from SampleCatalog2.Instance when the singleton is created, so every method below
   * forwards to that same catalog.
   */
  private final SampleCatalog2 catalog = SampleCatalog2.Instance;

  private VideoSampleFactory() {}

  /**
   * The category is not checked here; whatever the caller passes, null included, reaches the
   * catalog unchanged.
   */
  public final VideoSampleWrapper createPlayhouseVrSamples(String category) {
    return catalog.createPlayhouseVrSamples(category);
  }

  public final VideoSampleWrapper createAdsSamples(String category) {
    return catalog.createAdsSamples(category);
  }

  public final VideoSampleWrapper createPlaylistSamples(String category) {
    return catalog.createPlaylistSamples(category);
  }

  public final VideoSampleWrapper createDashSamples(String category) {
    return catalog.createDashSamples(category);
  }

  public final VideoSampleWrapper createSintelDashSamples(String category) {
    return catalog.createSintelDashSamples(category);
  }

  public final VideoSampleWrapper createHlsSamples(String category) {
    return catalog.createHlsSamples(category);
  }

  public final VideoSampleWrapper createSintelHlsSamples(String category) {
    return catalog.createSintelHlsSamples(category);
  }

  public final VideoSampleWrapper createWidevineSamples(String category) {
    return catalog.createWidevineSamples(category);
  }

  public final VideoSampleWrapper createDrmSamples(String category) {
    return catalog.createDrmSamples(category);
  }

  public final VideoSampleWrapper createMp4Samples(String category) {
    return catalog.createMp4Samples(category);
  }
}
