/*
 * Display group with a header, an expanded flag fixed at construction, and a list of items that
 * grows in insertion order. getItems returns the live backing list, not a copy.
 */
package com.bitmovin.demo.player.sample.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class Section<T> {
  private final boolean expanded;
  
  private final String header;
  
  private final List<T> items;
  
  public Section(String header, boolean expanded) {
    Intrinsics.checkNotNullParameter(header, "header");
    this.header = header;
    this.expanded = expanded;
    this.items = new ArrayList<>();
  }
  
  // Default-argument constructor: bit 1 of mask makes the section collapsed
  public Section(String header, boolean expanded, int mask, DefaultConstructorMarker marker) {
    // For example, ("DASH", false, 2, null) gives a collapsed section; with bit 1 clear, the
    // expanded argument is used as passed.
    this(header, (mask & 2) != 0 ? false : expanded);
  }
  
  public final String getHeader() {
    return this.header;
  }
  
  public final boolean isExpanded() {
    return this.expanded;
  }
  
  public final List<T> getItems() {
    return this.items;
  }
  
  /**
   * Items are appended with no duplicate or null check.
   */
  public final void addItem(T item) {
    this.items.add(item);
  }
}
