/*
 * Singleton function object that delegates to AdUtilsKt.filterOutPlaybackEvents, so it returns
 * false for the four playback event types and true otherwise. AdController2 removes it from the
 * event emitter when an ad break finishes.
 */
package com.bitmovin.player.ads;

import com.bitmovin.player.api.event.Event;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.reflect.KClass;

final class PlaybackEventFilterFirst extends FunctionReferenceImpl implements Function1 {
   public static final PlaybackEventFilterFirst INSTANCE = new PlaybackEventFilterFirst();

   PlaybackEventFilterFirst() {
      super(1, AdUtilsKt.class, "filterOutPlaybackEvents", "filterOutPlaybackEvents(Lkotlin/reflect/KClass;)Z", 1);
   }

   public final boolean filterPlaybackEvent(KClass<? extends Event> eventType) {
      return AdUtilsKt.filterOutPlaybackEvents(eventType);
   }

   @Override
   public Object invoke(Object eventType) {
      // The argument must be a KClass, or the cast throws ClassCastException.
      return this.filterPlaybackEvent((KClass) eventType);
   }
}
