/*
 * Immutable key/value row that can be parceled and sorted. Ordering uses the key only, while
 * equality and hashing use both key and value. As a result, two rows with the same key but
 * different values compare as 0 yet are not equal. The parcel holds the key and then the value,
 * and the creator reads them back in that order.
 */
package com.bitmovin.demo.player.sample.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class DetailItem implements Comparable<com.bitmovin.demo.player.sample.model.DetailItem>, Parcelable {
  private final String key;
  
  private final String value;
  
  public static final Parcelable.Creator<com.bitmovin.demo.player.sample.model.DetailItem> CREATOR = new ParcelCreator();
  
  public DetailItem(String key, String value) {
    Intrinsics.checkNotNullParameter(key, "key");
    Intrinsics.checkNotNullParameter(value, "value");
    this.key = key;
    this.value = value;
  }
  
  public final String getKey() {
    return this.key;
  }
  
  public final String getValue() {
    return this.value;
  }
  
  /**
   * Returns the same field as getKey; the predicate and comparators elsewhere read the key through
   * this method.
   */
  public final String getKeyText() {
    return this.key;
  }
  
  public final String getValueText() {
    return this.value;
  }
  
  @Override
  public int compareTo(com.bitmovin.demo.player.sample.model.DetailItem other) {
    // Uses natural, case-sensitive String order on the key alone; for example, "Audio codec" sorts
    // before "Frame rate".
    Intrinsics.checkNotNullParameter(other, "other"); return this.key.compareTo(other.key);
  }
  
  @Override
  public int describeContents() {
    return 0;
  }
  
  @Override
  public boolean equals(Object other) {
    if (this == other)
      return true; 
    if (!(other instanceof com.bitmovin.demo.player.sample.model.DetailItem))
      return false; 
    com.bitmovin.demo.player.sample.model.DetailItem item = (com.bitmovin.demo.player.sample.model.DetailItem) other;
    if (!Intrinsics.areEqual(this.key, item.key))
      return false; 
    if (!Intrinsics.areEqual(this.value, item.value))
      return false; 
    return true;
  }
  
  @Override
  public int hashCode() {
    // Combines both fields so the hash agrees with equals; rows with the same key but different
    // values usually hash apart.
    return this.key.hashCode() * 31 + this.value.hashCode();
  }
  
  @Override
  public String toString() {
    return "DetailItem(key=" + this.key + ", value=" + this.value + ")";
  }
  
  @Override
  public void writeToParcel(Parcel out, int flags) {
    Intrinsics.checkNotNullParameter(out, "out");
    // The key must be written before the value to match the read order in createFromParcel.
    out.writeString(this.key);
    out.writeString(this.value);
  }
  
  private static final class ParcelCreator implements Parcelable.Creator<com.bitmovin.demo.player.sample.model.DetailItem> {
    @Override
    public final com.bitmovin.demo.player.sample.model.DetailItem createFromParcel(Parcel parcel) {
      Intrinsics.checkNotNullParameter(parcel, "parcel");
      // Java evaluates arguments left to right, so the first readString is the key; a null string
      // read back makes the constructor's null check throw.
      return new DetailItem(parcel.readString(), parcel.readString());
    }
    
    @Override
    public final com.bitmovin.demo.player.sample.model.DetailItem[] newArray(int size) {
      return new com.bitmovin.demo.player.sample.model.DetailItem[size];
    }
  }
}
