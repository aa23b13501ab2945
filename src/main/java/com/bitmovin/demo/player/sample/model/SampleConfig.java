/*
 * Bundles a player config, an optional source config and a list of detail rows for one sample, and
 * supports Android parceling. The player config is required when built directly; on read from a
 * parcel, a missing one is replaced with a new default. setDetails keeps the caller's list object
 * and sorts it in place by key. The parcel holds the player config, then the source config, then
 * the detail list, and the parcel constructor reads them in that same order.
 */
package com.bitmovin.demo.player.sample.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.source.SourceConfig;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class SampleConfig implements Parcelable {
  private PlayerConfig playerConfig;
  
  private SourceConfig sourceConfig;
  
  private List<DetailItem> details;
  
  public static final Companion Companion = new Companion(null);
  
  public static final Parcelable.Creator<SampleConfig> CREATOR = new Parcelable.Creator<SampleConfig>() {
    @Override
    public SampleConfig createFromParcel(Parcel in) {
      Intrinsics.checkNotNullParameter(in, "in");
      // The null marker only selects the public overload that forwards to the private parcel
      // constructor.
      return new SampleConfig(in, null);
    }
    
    @Override
    public SampleConfig[] newArray(int size) {
      return new SampleConfig[size];
    }
  };
  
  public final List<DetailItem> getDetails() {
    return this.details;
  }
  
  /**
   * The list is kept by reference and reordered in place, so the caller sees its own list sorted
   * and must pass one that supports element replacement.
   */
  public final void setDetails(List<DetailItem> details) {
    Intrinsics.checkNotNullParameter(details, "details");
    this.details = details;
    // sortWith on a mutable list is stable, so rows with equal keys keep their relative order.
    CollectionsKt.sortWith(details, new KeyComparator<>());
  }
  
  public final PlayerConfig getPlayerConfig() {
    return this.playerConfig;
  }
  
  public final SourceConfig getSourceConfig() {
    return this.sourceConfig;
  }
  
  public SampleConfig(PlayerConfig playerConfig, SourceConfig sourceConfig) {
    Intrinsics.checkNotNullParameter(playerConfig, "playerConfig");
    this.playerConfig = playerConfig;
    this.sourceConfig = sourceConfig;
    // Starts with an empty mutable list so that parceled rows can be added into it later.
    this.details = new ArrayList<>();
  }
  
  // Default-argument constructor: bit 0 of mask selects a default PlayerConfig
  public SampleConfig(PlayerConfig playerConfig, SourceConfig sourceConfig, int mask, DefaultConstructorMarker marker) {
    // For example, mask 1 ignores the passed player config and uses new PlayerConfig(), while mask
    // 0 keeps the argument.
    this((mask & 1) != 0 ? new PlayerConfig() : playerConfig, sourceConfig);
  }
  
  private SampleConfig(Parcel parcel) {
    // The player config is read before the source config, matching the order in writeToParcel.
    this(readPlayerConfig(parcel), (SourceConfig)parcel.readParcelable(SourceConfig.class.getClassLoader()));
    // Fills the list created by the primary constructor directly, bypassing setDetails, so the
    // rows keep their parceled order and are not sorted again.
    parcel.readList((List)this.details, SourceConfig.class.getClassLoader());
  }
  
  public SampleConfig(Parcel parcel, DefaultConstructorMarker marker) {
    this(parcel);
  }
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    Intrinsics.checkNotNullParameter(dest, "dest");
    dest.writeParcelable((Parcelable)this.playerConfig, flags);
    dest.writeParcelable((Parcelable)this.sourceConfig, flags);
    // The details are written last, so they must be read last.
    dest.writeList(this.details);
  }
  
  private static final PlayerConfig readPlayerConfig(Parcel parcel) {
    PlayerConfig playerConfig = (PlayerConfig)parcel.readParcelable(PlayerConfig.class.getClassLoader());
    // A null read from the parcel becomes a default PlayerConfig, since the primary constructor
    // rejects null.
    return (playerConfig == null) ? new PlayerConfig() : playerConfig;
  }
  
  // Orders detail items by their key
  public static final class KeyComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T first, T second) {
      // Casts both arguments to DetailItem, so other element types throw ClassCastException;
      // compareValues orders a null key before any other key.
      return ComparisonsKt.compareValues(((DetailItem)first).getKeyText(), ((DetailItem)second).getKeyText());
    }
  }
  
  public static final class Companion {
    private Companion() {}
    
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
