/*
 * Groups one or more sample configs under a category string, and can be parceled. The constructor
 * rejects an empty list. The index-based readers throw IndexOutOfBoundsException for a bad index,
 * while setDetails ignores one. The parcel holds the config count, then each config's fields
 * written inline, then the category; the creator reads them back in that order. The companion
 * factories wrap one or more configs with an empty category.
 */
package com.bitmovin.demo.player.sample.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.demo.player.sample.model.DetailItem;
import com.bitmovin.demo.player.sample.model.SampleConfig;
import com.bitmovin.player.api.source.SourceConfig;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;

import java.util.ArrayList;
import java.util.List;

public final class VideoSampleWrapper implements Parcelable {
  private String category;
  
  private final List<SampleConfig> sampleConfigs;
  
  public static final Companion Companion = new Companion(null);
  
  public static final Parcelable.Creator<VideoSampleWrapper> CREATOR = new Parcelable.Creator<VideoSampleWrapper>() {
    @Override
    public VideoSampleWrapper createFromParcel(Parcel parcel) {
      Intrinsics.checkNotNullParameter(parcel, "parcel");
      // A negative count makes the ArrayList constructor throw before the loop runs.
      int size = parcel.readInt();
      List<SampleConfig> list = new ArrayList<>(size);
      for (int index = 0; index != size; index++) {
        // Each config is read inline through SampleConfig's creator, with no class name, matching
        // writeToParcel, which calls each config's writeToParcel directly.
        list.add(SampleConfig.CREATOR.createFromParcel(parcel));
      }
      // The category follows all the configs, and a null string here makes the constructor throw.
      String category = parcel.readString();
      return new VideoSampleWrapper(list, category);
    }
    
    @Override
    public VideoSampleWrapper[] newArray(int size) {
      return new VideoSampleWrapper[size];
    }
  };
  
  public VideoSampleWrapper(List<SampleConfig> sampleConfigs, String category) {
    Intrinsics.checkNotNullParameter(sampleConfigs, "sampleConfigs");
    Intrinsics.checkNotNullParameter(category, "category");
    this.sampleConfigs = sampleConfigs;
    this.category = category;
    // Empty input throws the checked Exception undeclared; the list is kept by reference, not
    // copied.
    if (sampleConfigs.isEmpty())
      throw VideoSampleWrapper.<RuntimeException>sneakyThrow(new Exception("Cannot create VideoSampleWrapper without a SampleConfig")); 
  }
  
  // Default-argument constructor: bit 1 of mask selects an empty category
  public VideoSampleWrapper(List sampleConfigs, String category, int mask, DefaultConstructorMarker marker) {
    // For example, fromSampleConfigs passes a null category with mask 2, so "" is used and the
    // constructor's null check passes.
    this(sampleConfigs, (mask & 2) != 0 ? "" : category);
  }
  
  public final List<SampleConfig> getSampleConfigs() {
    return this.sampleConfigs;
  }
  
  public final String getCategory() {
    return this.category;
  }
  
  public final void setCategory(String category) {
    Intrinsics.checkNotNullParameter(category, "<set-?>");
    this.category = category;
  }
  
  public final SampleConfig getSampleConfig(int index) {
    // Reads fail fast on a bad index, whereas setDetails returns quietly.
    if (index < 0 || index >= this.sampleConfigs.size())
      throw new IndexOutOfBoundsException(); 
    return this.sampleConfigs.get(index);
  }
  
  public final SampleConfig getFirstConfig() {
    return getSampleConfig(0);
  }
  
  /**
   * The first config, or null when the wrapper holds none.
   */
  public final SampleConfig getConfig() {
    // Unlike getFirstConfig, which throws on an empty list, this method returns null.
    return this.sampleConfigs.isEmpty() ? null : this.sampleConfigs.get(0);
  }

  public final boolean hasMultipleConfigs() {
    // True only when there are two or more configs.
    return (this.sampleConfigs.size() > 1);
  }
  
  public final String getSourceTitle(int index) {
    if (index < 0 || index >= this.sampleConfigs.size())
      throw new IndexOutOfBoundsException(); 
    SourceConfig sourceConfig = this.sampleConfigs.get(index).getSourceConfig();
    // Returns null when that config has no source config.
    return (sourceConfig == null) ? null : sourceConfig.getTitle();
  }
  
  public final boolean hasDetails(int index) {
    if (index < 0 || index >= this.sampleConfigs.size())
      throw new IndexOutOfBoundsException(); 
    return !((SampleConfig)this.sampleConfigs.get(index)).getDetails().isEmpty();
  }
  
  public final List<DetailItem> getDetails(int index) {
    if (index < 0 || index >= this.sampleConfigs.size())
      throw new IndexOutOfBoundsException(); 
    return ((SampleConfig)this.sampleConfigs.get(index)).getDetails();
  }
  
  public final void setDetails(int index, List<DetailItem> details) {
    Intrinsics.checkNotNullParameter(details, "details");
    if (index < 0 || index >= this.sampleConfigs.size())
      return; 
    SampleConfig sampleConfig = this.sampleConfigs.get(index);
    // The list is then sorted in place by SampleConfig.setDetails, so the caller's list is
    // reordered and must allow element replacement.
    sampleConfig.setDetails(TypeIntrinsics.asMutableList(details));
  }
  
  public final void setDefaultDetails(List<DetailItem> details) {
    Intrinsics.checkNotNullParameter(details, "details");
    // Only the first config's details are replaced; the other configs are left unchanged.
    setDetails(0, details);
  }
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel out, int flags) {
    Intrinsics.checkNotNullParameter(out, "out");
    List<SampleConfig> configs = this.sampleConfigs;
    // The count is written first so that the creator knows how many configs to read.
    out.writeInt(configs.size());
    for (SampleConfig config : configs)
      config.writeToParcel(out, flags); 
    out.writeString(this.category);
  }
  
  // Throws a checked exception without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is erased at runtime, so the original exception is thrown unchanged; the
    // RuntimeException return type only lets callers write throw in front of the call.
    throw (T) thrown;
  }
  
  /**
   * Wraps a single config; the same as Companion.fromSampleConfig.
   */
  public static VideoSampleWrapper from(SampleConfig sampleConfig) {
    return Companion.fromSampleConfig(sampleConfig);
  }

  public static final class Companion {
    private Companion() {}
    
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
    
    public final VideoSampleWrapper fromSampleConfig(SampleConfig sampleConfig) {
      Intrinsics.checkNotNullParameter(sampleConfig, "sampleConfig");
      // A mutable single-element list is built, so the constructor's empty check passes.
      List<SampleConfig> list = new ArrayList<>();
      list.add(sampleConfig);
      return fromSampleConfigs(list);
    }
    
    public final VideoSampleWrapper fromSampleConfigs(List<SampleConfig> sampleConfigs) {
      Intrinsics.checkNotNullParameter(sampleConfigs, "sampleConfigs");
      // Mask 2 replaces the null category with "".
      return new VideoSampleWrapper(sampleConfigs, null, 2, null);
    }
  }
}
