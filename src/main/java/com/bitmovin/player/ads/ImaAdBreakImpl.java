/*
 * Describes one IMA ad break. It combines configuration inherited from DefaultImaAdBreakConfig
 * with a resolved schedule time, the fallback index in use, and the break's ad list. Every other
 * constructor funnels into the masked constructor with bit 0x100 set, which supplies a fresh empty
 * ad list. The ScheduledAdItem constructor derives both the schedule time and the fallback index
 * from the item.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.api.advertising.Ad;
import com.bitmovin.player.api.advertising.AdTag;
import com.bitmovin.player.api.advertising.AdTagType;
import com.bitmovin.player.api.advertising.ima.ImaAdBreak;
import com.bitmovin.player.api.advertising.ima.ImaAdBreakConfig;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ImaAdBreakImpl extends DefaultImaAdBreakConfig implements ImaAdBreak {
   public static final ImaAdBreakImpl.Companion Companion = new ImaAdBreakImpl.Companion(null);
   private double scheduleTime;
   /**
    * Null when the item's current source index is 0. Otherwise it is that source index minus one.
    */
   private Integer currentFallbackIndex;
   private final List<Ad> ads;

   public ImaAdBreakImpl(String id, double scheduleTime, Double replaceContentDuration, AdTag[] fallbackTags, String position, Double skippableAfter, AdTag tag, Integer currentFallbackIndex, List<? extends Ad> ads) {
      super(id, position, skippableAfter, tag, fallbackTags, replaceContentDuration);
      this.scheduleTime = scheduleTime;
      this.currentFallbackIndex = currentFallbackIndex;
      // Stored by reference, and getAds returns this same list.
      this.ads = (List<Ad>) ads;
   }

   // Uses an empty ad list when bit 0x100 of the mask is set.
   public ImaAdBreakImpl(String id, double scheduleTime, Double replaceContentDuration, AdTag[] fallbackTags, String position, Double skippableAfter, AdTag tag, Integer currentFallbackIndex, List ads, int mask, DefaultConstructorMarker marker) {
      // Example: mask 256 sets the bit, so the ads argument is ignored and a new ArrayList is
      // used. The marker argument is never read.
      this(id, scheduleTime, replaceContentDuration, fallbackTags, position, skippableAfter, tag, currentFallbackIndex, (256 & mask) != 0 ? new ArrayList() : ads);
   }

   public ImaAdBreakImpl(String id, double scheduleTime, String position, AdTag tag) {
      // No fallback tags, replacement duration, skip offset or fallback index, and the ad list
      // starts empty.
      this(id, scheduleTime, null, new AdTag[0], position, null, tag, null, null, 256, null);
   }

   public ImaAdBreakImpl(ImaAdBreakConfig imaAdBreakConfig, double scheduleTime, Integer currentFallbackIndex) {
      // Copies every config field except the schedule time, which is supplied separately, and
      // starts with an empty ad list.
      this(imaAdBreakConfig.getId(), scheduleTime, imaAdBreakConfig.getReplaceContentDuration(), imaAdBreakConfig.getFallbackTags(), imaAdBreakConfig.getPosition(), imaAdBreakConfig.getSkippableAfter(), imaAdBreakConfig.getTag(), currentFallbackIndex, null, 256, null);
   }

   public ImaAdBreakImpl(ScheduledAdItem scheduledAdItem, double scheduleTime, AdTagType adTagType) {
      // The given schedule time is resolved through the item, and the fallback index follows from
      // the item's current source index.
      this(new DefaultImaAdBreakConfig(scheduledAdItem, adTagType), scheduledAdItem.resolveScheduleTime(scheduleTime), Companion.computeFallbackIndex(scheduledAdItem));
   }

   @Override
   public List<Ad> getAds() {
      return this.ads;
   }

   @Override
   public Integer getCurrentFallbackIndex() {
      return this.currentFallbackIndex;
   }

   @Override
   public double getScheduleTime() {
      return this.scheduleTime;
   }

   public static final class Companion {
      private final Integer computeFallbackIndex(ScheduledAdItem scheduledAdItem) {
         // Source index 0 maps to null, and source index 2 maps to fallback index 1, so source
         // index 0 means the primary tag.
         return scheduledAdItem.getCurrentSourceIndex() == 0 ? null : Integer.valueOf(scheduledAdItem.getCurrentSourceIndex() - 1);
      }

      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         // The marker argument is ignored; this only gives the static Companion field access to
         // the private constructor.
         this();
      }
   }
}
