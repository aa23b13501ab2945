/*
 * Builds the key/value detail rows that describe each demo video sample. The base lists are built
 * fresh with listOf on every call. The derived lists copy a base list into a mutable list, then
 * append rows, or remove rows and then append. Calls chain so that one derived list can build on
 * another; for example, the Widevine rows extend the HLS-to-DASH rows, which extend the plain HLS
 * rows. No state is shared between calls beyond the singleton instance.
 */
package com.bitmovin.demo.player.catalog;

import com.bitmovin.demo.player.sample.model.DetailItem;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

public final class SampleCatalog {
  /**
   * Single shared instance; the private constructor below prevents any other.
   */
  public static final SampleCatalog instance = new SampleCatalog();
  
  private SampleCatalog() {}
  
  public static final List<DetailItem> getHlsToDashDetails() {
    // The list is copied because listOf gives a fixed-size list that cannot be appended to; 8 HLS
    // rows plus 2 gives 10 rows.
    List<DetailItem> list = CollectionsKt.toMutableList(getHlsDetails());
    list.addAll(CollectionsKt.listOf(new DetailItem[] { new DetailItem("Container format", "MP4"), new DetailItem("Streaming format", "DASH") }));
    return list;
  }
  
  public static final List<DetailItem> getHlsProtectedDetails() {
    // 8 HLS rows plus one protection row gives 9 rows.
    List<DetailItem> list = CollectionsKt.toMutableList(getHlsDetails());
    list.add(new DetailItem("Content protection", "AES-128"));
    return list;
  }
  
  public static final List<DetailItem> getHlsDetails() {
    return CollectionsKt.listOf(new DetailItem[] { new DetailItem("Streaming format", "HLS"), new DetailItem("Container format", "TS"), new DetailItem("Video codec", "AVC"), new DetailItem("Maximum resolution", "1920 x 1080"), new DetailItem("Frame rate", "25"), new DetailItem("Video profile", "Main"), new DetailItem("Audio codec", "AAC"), new DetailItem("Audio language", "English") });
  }
  
  public static final List<DetailItem> getProgressiveDetails() {
    return CollectionsKt.listOf(new DetailItem[] { new DetailItem("Streaming format", "Progressive"), new DetailItem("Container format", "MP4"), new DetailItem("Video codec", "AVC"), new DetailItem("Resolution", "1920 x 1080"), new DetailItem("Frame rate", "25"), new DetailItem("Video profile", "Baseline"), new DetailItem("Audio codec", "AAC"), new DetailItem("Audio language", "English") });
  }
  
  public static final List<DetailItem> getWidevineDetails() {
    // Builds on the HLS-to-DASH list rather than plain HLS, so 8 + 2 + 1 gives 11 rows.
    List<DetailItem> list = CollectionsKt.toMutableList(getHlsToDashDetails());
    list.add(new DetailItem("Content protection", "Widevine"));
    return list;
  }
  
  public static final List<DetailItem> getAdDetails() {
    List<DetailItem> list = CollectionsKt.toMutableList(getHlsDetails());
    // 8 HLS rows plus 2 ad rows gives 10 rows.
    list.addAll(CollectionsKt.listOf(new DetailItem[] { new DetailItem("Ad format", "VAST"), new DetailItem("Ad positions", "Pre, Mid, Post") }));
    return list;
  }
  
  public static final List<DetailItem> getDashDetails() {
    List<DetailItem> list = CollectionsKt.toMutableList(getHlsHdDetails());
    // Removal runs before the append, so it only drops copied rows and never the DASH rows added
    // next.
    CollectionsKt.removeAll(list, AudioLanguagePredicate.instance);
    // addAll appends at the end and replaces nothing, so copied rows with the same keys remain in
    // the list.
    list.addAll(CollectionsKt.listOf(new DetailItem[] { new DetailItem("Streaming format", "DASH"), new DetailItem("Container format", "MP4"), new DetailItem("Audio languages", "English stereo, No-voices, English surround") }));
    return list;
  }
  
  public static final List<DetailItem> getHlsHdDetails() {
    return CollectionsKt.listOf(new DetailItem[] { new DetailItem("Streaming format", "HLS"), new DetailItem("Container format", "TS"), new DetailItem("Video codec", "AVC"), new DetailItem("Maximum resolution", "1920 x 818"), new DetailItem("Frame rate", "24"), new DetailItem("Video profile", "Main"), new DetailItem("Audio codec", "AAC"), new DetailItem("Audio languages", "English, Dubbing"), new DetailItem("Subtitle languages", "English, German, Spanish, French") });
  }
  
  // Matches detail items whose key is "Audio language"
  static final class AudioLanguagePredicate extends Lambda implements Function1 {
    /**
     * One stateless instance is reused for every removeAll call.
     */
    public static final AudioLanguagePredicate instance = new AudioLanguagePredicate();
    
    AudioLanguagePredicate() {
      // The arity of 1 tells the Kotlin Lambda base class that this function takes a single
      // argument.
      super(1);
    }
    
    public final boolean matches(DetailItem it) {
      Intrinsics.checkNotNullParameter(it, "it");
      // Only the key is compared, with an exact, case-sensitive match; the value plays no part.
      return Intrinsics.areEqual(it.getKeyText(), "Audio language");
    }
    
    @Override
    public Object invoke(Object item) {
      // Bridges Function1's untyped call to matches, so a non-DetailItem argument fails with
      // ClassCastException, and the boolean is returned boxed.
      return matches((DetailItem) item);
    }
  }
  
  public static final List<DetailItem> getDashProjectionDetails() {
    return CollectionsKt.listOf(new DetailItem[] { new DetailItem("Streaming format", "DASH"), new DetailItem("Container format", "MP4"), new DetailItem("Video codec", "AVC"), new DetailItem("Maximum resolution", "3840 x 1920"), new DetailItem("Frame rate", "30"), new DetailItem("Video profile", "Main"), new DetailItem("Audio codec", "AAC"), new DetailItem("Audio language", "English stereo"), new DetailItem("Projection", "Equirectangular") });
  }
}
