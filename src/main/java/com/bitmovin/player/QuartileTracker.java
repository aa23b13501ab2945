/*
 * Turns player time updates into ad progress and quartile notifications for a changing set of ad
 * listeners. Each TimeChanged event first reports the current time and duration to every listener,
 * then compares the event time, as a fraction of the duration, against each quartile's percentage.
 * A quartile fires once when it is first reached and is re-armed when the time falls back below
 * it, so seeking back and crossing it again fires it again. Listeners, time and duration all come
 * from suppliers queried on each event.
 */
package com.bitmovin.player;

import com.bitmovin.player.ads.AdEventListener;
import com.bitmovin.player.api.advertising.AdQuartile;
import com.bitmovin.player.api.event.EventListener;
import com.bitmovin.player.api.event.PlayerEvent;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class QuartileTracker implements EventListener<PlayerEvent.TimeChanged> {
   private final Function0<? extends Iterable<? extends AdEventListener>> videoAdPlayerCallbacks;
   private final Function0<Double> currentTime;
   private final Function0<Double> duration;
   /**
    * Records whether each quartile has already been reported; mutableMapOf keeps insertion order,
    * so quartiles passed in a single jump are reported first, mid, then third.
    */
   private final Map<AdQuartile, Boolean> quartileStates;

   public QuartileTracker(Function0<? extends Iterable<? extends AdEventListener>> getVideoAdPlayerCallbacks, Function0<Double> getCurrentTime, Function0<Double> getDuration) {
      this.videoAdPlayerCallbacks = getVideoAdPlayerCallbacks;
      this.currentTime = getCurrentTime;
      this.duration = getDuration;
      Map initialStates = MapsKt.mutableMapOf(new Pair[]{TuplesKt.to(AdQuartile.FirstQuartile, Boolean.FALSE), TuplesKt.to(AdQuartile.MidPoint, Boolean.FALSE), TuplesKt.to(AdQuartile.ThirdQuartile, Boolean.FALSE)});
      this.quartileStates = initialStates;
   }

   private final void notifyQuartile(AdQuartile adQuartile) {
      Iterable callbacks = (Iterable)this.videoAdPlayerCallbacks.invoke();
      Iterator iterator = callbacks.iterator();

      while(iterator.hasNext()) {
         Object element = iterator.next();
         AdEventListener callback = (AdEventListener)element;
         callback.onAdQuartile(adQuartile);
      }

   }

   /**
    * Synchronized so that overlapping events cannot both see a quartile as unreported and notify
    * it twice.
    */
   @Override
   public synchronized void onEvent(PlayerEvent.TimeChanged event) {
      Iterable callbacks = (Iterable)this.videoAdPlayerCallbacks.invoke();
      Iterator iterator = callbacks.iterator();

      while(iterator.hasNext()) {
         Object element = iterator.next();
         AdEventListener callback = (AdEventListener)element;
         callback.onAdProgress(((Number)this.currentTime.invoke()).doubleValue(), ((Number)this.duration.invoke()).doubleValue());
      }

      // Progress has already been sent even when the duration is zero; only the quartile checks
      // are skipped.
      double totalDuration = ((Number)this.duration.invoke()).doubleValue();
      // A zero duration cannot be used to compute the progress
      Number nonZeroDuration = ((double)totalDuration != (double)0.0F ? totalDuration : null);
      if (nonZeroDuration == null) {
         return;
      } else {
         double duration = nonZeroDuration.doubleValue();
         Set quartiles = this.quartileStates.keySet();
         Iterable quartileIterable = (Iterable)quartiles;
         Iterator quartileIterator = quartileIterable.iterator();

         while(quartileIterator.hasNext()) {
            Object element = quartileIterator.next();
            AdQuartile it = (AdQuartile)element;
            // Replacing the value for an existing key is not a structural change, so updating the
            // map while iterating its key set is allowed.
            if ((double)event.getTime() / duration < (double)it.getPercentage()) {
               this.quartileStates.put(it, Boolean.FALSE);
            } else if (!Intrinsics.areEqual(this.quartileStates.get(it), Boolean.TRUE)) {
               this.quartileStates.put(it, Boolean.TRUE);
               this.notifyQuartile(it);
            }
         }

      }
   }
}
