/*
 * Static ad helpers. A fixed list of four playback event types backs the predicate that
 * PlaybackEventFilterFirst and PlaybackEventFilterSecond wrap. Companion-container configs are
 * converted to IMA companion slots, and the IMA SDK factory is reached through a single accessor.
 * AdController2 uses toCompanionSlots and getImaSdkFactory while building its display container.
 * isGoogleAdsAvailable probes the classpath for the IMA SDK.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.api.advertising.CompanionAdContainer;
import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.PlayerEvent;
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class AdUtilsKt {
   /**
    * Membership is checked with KClass equality, so a subclass of these types is a different
    * KClass, is not matched, and passes the filter.
    */
   private static final List<KClass<? extends PlayerEvent>> playbackEventTypes = CollectionsKt.listOf(
           Reflection.getOrCreateKotlinClass(PlayerEvent.Play.class),
           Reflection.getOrCreateKotlinClass(PlayerEvent.Playing.class),
           Reflection.getOrCreateKotlinClass(PlayerEvent.Paused.class),
           Reflection.getOrCreateKotlinClass(PlayerEvent.TimeChanged.class));

   // Returns false for play, playing, paused and time-changed event types.
   public static final boolean filterOutPlaybackEvents(KClass<? extends Event> eventType) {
      return isOutsidePlaybackEventList(eventType);
   }

   /**
    * Builds one slot per container, in input order. A container is skipped when the factory or the
    * slot it creates is null, so the result can be shorter than the input. An empty input gives an
    * empty list.
    */
   private static final List<CompanionAdSlot> createCompanionSlots(List<CompanionAdContainer> companionAdContainers) {
      ArrayList<CompanionAdSlot> companionAdSlots = new ArrayList<>();
      Iterator<CompanionAdContainer> iterator = companionAdContainers.iterator();

      CompanionAdSlot companionAdSlot;
      while (iterator.hasNext()) {
         CompanionAdContainer container = iterator.next();
         companionAdSlot = null;
         ImaSdkFactory imaSdkFactory = getImaSdkFactory();
         if (imaSdkFactory != null) {
            companionAdSlot = imaSdkFactory.createCompanionAdSlot();
            if (companionAdSlot != null) {
               companionAdSlot.setContainer(container.getContainer());
               companionAdSlot.setSize(container.getWidth(), container.getHeight());
            }
         }

         if (companionAdSlot != null) {
            companionAdSlots.add(companionAdSlot);
         }
      }

      return companionAdSlots;
   }

   public static final ImaSdkFactory getImaSdkFactory() {
      return ImaSdkFactory.getInstance();
   }

   // Checks whether the IMA SDK is on the classpath.
   public static final boolean isGoogleAdsAvailable() {
      boolean googleAdsAvailable;
      try {
         // Only the presence of AdsLoader is probed; no instance is created.
         Class.forName("com.google.ads.interactivemedia.v3.api.AdsLoader");
         googleAdsAvailable = true;
      } catch (ClassNotFoundException exception) {
         googleAdsAvailable = false;
      }

      return googleAdsAvailable;
   }

   private static final boolean isOutsidePlaybackEventList(KClass<? extends Event> eventType) {
      // Example: TimeChanged is in the list, so this returns false. Any type outside the four
      // returns true.
      return !CollectionsKt.contains(playbackEventTypes, eventType);
   }

   public static final List toCompanionSlots(List companionAdContainers) {
      // Raw-typed entry point. Every element must be a CompanionAdContainer, or the loop's cast
      // throws ClassCastException.
      return createCompanionSlots(companionAdContainers);
   }
}
