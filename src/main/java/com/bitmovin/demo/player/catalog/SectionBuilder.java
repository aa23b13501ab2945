/*
 * Assembles the ordered list of sections shown in the sample list, with each section a header plus
 * wrappers from the sample factory. Each private builder creates a Section and adds wrappers,
 * passing a category string to each factory call. Only the featured section is built expanded; the
 * others use the default-argument constructor with mask 2, which forces them collapsed. The
 * featured section repeats the same VR and advertising factory calls as their own sections, so
 * those samples appear twice.
 */
package com.bitmovin.demo.player.catalog;

import com.bitmovin.demo.player.sample.model.Section;
import com.bitmovin.demo.player.sample.wrapper.VideoSampleWrapper;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class SectionBuilder {
  public static final SectionBuilder instance = new SectionBuilder();
  
  private SectionBuilder() {}
  
  public static final List<Section<VideoSampleWrapper>> getSections() {
    // The array order here is the display order of the returned sections, with featured first and
    // progressive last.
    return CollectionsKt.listOf((Section<VideoSampleWrapper>[]) new Section[] { instance.featuredSection(), instance.playlistSection(), instance.dashSection(), instance.hlsSection(), instance.contentProtectionSection(), instance.vrSection(), instance.advertisingSection(), instance.progressiveSection() });
  }
  
  private final Section<VideoSampleWrapper> featuredSection() {
    // The plain constructor keeps expanded true, unlike every other section here.
    Section<VideoSampleWrapper> section = new Section("Featured", true);
    VideoSampleFactory sampleFactory = VideoSampleFactory.INSTANCE;
    // Items keep insertion order, so VR comes before advertising within the featured section.
    section.addItem(sampleFactory.createPlayhouseVrSamples("VR"));
    section.addItem(sampleFactory.createAdsSamples("Advertising"));
    return section;
  }
  
  private final Section<VideoSampleWrapper> playlistSection() {
    // Mask 2 has bit 1 set, so the section is collapsed whatever flag is passed.
    Section<VideoSampleWrapper> section = new Section("Playlist", false, 2, null);
    section.addItem(VideoSampleFactory.INSTANCE.createPlaylistSamples("mix"));
    return section;
  }
  
  private final Section<VideoSampleWrapper> dashSection() {
    Section<VideoSampleWrapper> section = new Section("DASH", false, 2, null);
    VideoSampleFactory sampleFactory = VideoSampleFactory.INSTANCE;
    section.addItem(sampleFactory.createDashSamples("DASH"));
    // Both DASH wrappers share the "DASH" category and are listed in this order.
    section.addItem(sampleFactory.createSintelDashSamples("DASH"));
    return section;
  }
  
  private final Section<VideoSampleWrapper> hlsSection() {
    Section<VideoSampleWrapper> section = new Section("HLS", false, 2, null);
    VideoSampleFactory sampleFactory = VideoSampleFactory.INSTANCE;
    section.addItem(sampleFactory.createHlsSamples("HLS"));
    section.addItem(sampleFactory.createSintelHlsSamples("HLS"));
    return section;
  }
  
  private final Section<VideoSampleWrapper> contentProtectionSection() {
    Section<VideoSampleWrapper> section = new Section("Content protection", false, 2, null);
    VideoSampleFactory sampleFactory = VideoSampleFactory.INSTANCE;
    section.addItem(sampleFactory.createWidevineSamples("Content protection"));
    // The Widevine wrapper is added before the DRM wrapper, giving the order within the section.
    section.addItem(sampleFactory.createDrmSamples("Content protection"));
    return section;
  }
  
  private final Section<VideoSampleWrapper> vrSection() {
    Section<VideoSampleWrapper> section = new Section("VR", false, 2, null);
    section.addItem(VideoSampleFactory.INSTANCE.createPlayhouseVrSamples("VR"));
    return section;
  }
  
  private final Section<VideoSampleWrapper> advertisingSection() {
    Section<VideoSampleWrapper> section = new Section("Advertising", false, 2, null);
    section.addItem(VideoSampleFactory.INSTANCE.createAdsSamples("Advertising"));
    return section;
  }
  
  private final Section<VideoSampleWrapper> progressiveSection() {
    Section<VideoSampleWrapper> section = new Section("Progressive", false, 2, null);
    // The progressive section holds the MP4 samples under the "Progressive" category.
    section.addItem(VideoSampleFactory.INSTANCE.createMp4Samples("Progressive"));
    return section;
  }
}
