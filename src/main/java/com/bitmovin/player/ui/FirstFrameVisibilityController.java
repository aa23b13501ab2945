/*
 * Keeps a cover view over the video: it is shown when the controller is built and on each source
 * load, and hidden when playback time changes or, if the style config sets hideFirstFrame to
 * false, when the first frame renders. setPlayer moves three event subscriptions from the old
 * player to the new one, and the constructor goes through it too. Each subscription is a small
 * function-reference class bound to this controller. Its invoke casts the event and passes it
 * through a static forwarder to a private handler. All visibility changes go through
 * ViewVisibilityKt, which posts them to the view.
 */
package com.bitmovin.player.ui;

import android.view.View;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.EventListener;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.event.SourceEvent;
import com.bitmovin.player.api.ui.StyleConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.AdaptedFunctionReference;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Shows a view covering the video when a source loads and hides it once playback
 * time advances or, unless the style config hides the first frame, once the first
 * frame is rendered.
 */
public final class FirstFrameVisibilityController {
   /**
    * The player whose events are currently subscribed, or null when none is. Only setPlayer swaps
    * it, so the next swap can unsubscribe from it.
    */
   private Player player;
   /**
    * May be null. Every handler checks it first, so a null view turns the controller into a
    * listener that changes nothing.
    */
   private final View view;

   public FirstFrameVisibilityController(Player player, View view) {
      this.view = view;
      this.player = player;
      if (view != null) {
         // Covers the video right away, before any player event can arrive.
         ViewVisibilityKt.show(view);
      }

      // this.player already holds the same player here, so setPlayer first calls off on it and
      // then subscribes to it.
      this.setPlayer(player);
   }

   /**
    * Static entry points called by the handler classes with their bound receiver. They route into
    * the private instance handlers, which the local classes cannot call by name.
    */
   public static final void forwardRenderFirstFrame(FirstFrameVisibilityController controller, PlayerEvent.RenderFirstFrame event) {
      controller.onRenderFirstFrame(event);
   }

   public static final void forwardSourceLoad(FirstFrameVisibilityController controller, SourceEvent.Load event) {
      dispatchSourceLoad(controller, event);
   }

   public static final void forwardSourceLoadOff(FirstFrameVisibilityController controller, SourceEvent.Load event) {
      dispatchSourceLoadOff(controller, event);
   }

   public static final void forwardTimeChanged(FirstFrameVisibilityController controller, PlayerEvent.TimeChanged event) {
      dispatchTimeChanged(controller, event);
   }

   public static final void forwardTimeChangedOff(FirstFrameVisibilityController controller, PlayerEvent.TimeChanged event) {
      dispatchTimeChangedOff(controller, event);
   }

   /**
    * Reads hideFirstFrame through player, then config, then style config. A null at any step
    * leaves the flag null.
    */
   private final void onRenderFirstFrame(PlayerEvent.RenderFirstFrame event) {
      Player player = this.player;
      Boolean hideFirstFrame = null;
      PlayerConfig config;
      if (player != null) {
         config = player.getConfig();
      } else {
         config = null;
      }

      if (config != null) {
         StyleConfig styleConfig = config.getStyleConfig();
         if (styleConfig != null) {
            hideFirstFrame = styleConfig.isHideFirstFrame();
         }
      }

      // Only an explicit false hides the view. Null, from a missing player, config or style
      // config, and true both leave it shown until a time change hides it.
      if (Intrinsics.areEqual(hideFirstFrame, Boolean.FALSE)) {
         View view = this.view;
         if (view != null) {
            ViewVisibilityKt.hide(view);
         }
      }

   }

   /**
    * Runs on every source load, so switching sources covers the video again. It returns Unit when
    * a view exists and null otherwise.
    */
   private final Unit onSourceLoad(SourceEvent.Load event) {
      View view = this.view;
      Unit result;
      if (view != null) {
         ViewVisibilityKt.show(view);
         result = Unit.INSTANCE;
      } else {
         result = null;
      }

      return result;
   }

   /**
    * Hides regardless of the style config, so even with hideFirstFrame true the cover goes away as
    * soon as playback time moves.
    */
   private final Unit onTimeChanged(PlayerEvent.TimeChanged event) {
      View view = this.view;
      Unit result;
      if (view != null) {
         ViewVisibilityKt.hide(view);
         result = Unit.INSTANCE;
      } else {
         result = null;
      }

      return result;
   }

   private final void registerListeners(Player player) {
      // Kotlin function reference bound to this controller. Its invoke takes an untyped argument,
      // casts it to the event type and hands it to the static forwarder. A wrong event type would
      // fail the cast.
      final class SourceLoadHandler extends AdaptedFunctionReference implements Function1 {
         SourceLoadHandler(FirstFrameVisibilityController controller) {
            // Receiver, owner, name and signature describe the referenced handler.
            // unregisterListeners builds references with the same values instead of keeping these
            // instances.
            super(1, controller, FirstFrameVisibilityController.class, "onSourceLoad", "onSourceLoad(Lcom/bitmovin/player/api/event/SourceEvent$Load;)Lkotlin/Unit;", 8);
         }

         public final void handle(SourceEvent.Load event) {
            FirstFrameVisibilityController.forwardSourceLoad((FirstFrameVisibilityController) this.receiver, event);
         }

         @Override
         public Object invoke(Object event) {
            this.handle((SourceEvent.Load) event);
            return Unit.INSTANCE;
         }
      }

      // Subscriptions are keyed by the Kotlin class of the event type, with one handler each for
      // source load, first frame and time change.
      player.on(Reflection.getOrCreateKotlinClass(SourceEvent.Load.class), new SourceLoadHandler(this));
      final class RenderFirstFrameHandler extends FunctionReferenceImpl implements Function1 {
         RenderFirstFrameHandler(FirstFrameVisibilityController controller) {
            super(1, controller, FirstFrameVisibilityController.class, "onRenderFirstFrame", "onRenderFirstFrame(Lcom/bitmovin/player/api/event/PlayerEvent$RenderFirstFrame;)V", 0);
         }

         public final void handle(PlayerEvent.RenderFirstFrame event) {
            FirstFrameVisibilityController.forwardRenderFirstFrame((FirstFrameVisibilityController) this.receiver, event);
         }

         @Override
         public Object invoke(Object event) {
            this.handle((PlayerEvent.RenderFirstFrame) event);
            return Unit.INSTANCE;
         }
      }

      player.on(Reflection.getOrCreateKotlinClass(PlayerEvent.RenderFirstFrame.class), new RenderFirstFrameHandler(this));
      final class TimeChangedHandler extends AdaptedFunctionReference implements Function1 {
         TimeChangedHandler(FirstFrameVisibilityController controller) {
            super(1, controller, FirstFrameVisibilityController.class, "onTimeChanged", "onTimeChanged(Lcom/bitmovin/player/api/event/PlayerEvent$TimeChanged;)Lkotlin/Unit;", 8);
         }

         public final void handle(PlayerEvent.TimeChanged event) {
            FirstFrameVisibilityController.forwardTimeChanged((FirstFrameVisibilityController) this.receiver, event);
         }

         @Override
         public Object invoke(Object event) {
            this.handle((PlayerEvent.TimeChanged) event);
            return Unit.INSTANCE;
         }
      }

      player.on(Reflection.getOrCreateKotlinClass(PlayerEvent.TimeChanged.class), new TimeChangedHandler(this));
   }

   /**
    * Builds fresh handler objects with the same receiver, names and signatures as
    * registerListeners and passes each to off. Nothing from registration is stored.
    */
   private final void unregisterListeners(Player player) {
      final class SourceLoadHandler extends AdaptedFunctionReference implements Function1 {
         SourceLoadHandler(FirstFrameVisibilityController controller) {
            super(1, controller, FirstFrameVisibilityController.class, "onSourceLoad", "onSourceLoad(Lcom/bitmovin/player/api/event/SourceEvent$Load;)Lkotlin/Unit;", 8);
         }

         public final void handle(SourceEvent.Load event) {
            // Goes through the Off forwarder, which ends in the same onSourceLoad as the
            // registered handler.
            FirstFrameVisibilityController.forwardSourceLoadOff((FirstFrameVisibilityController) this.receiver, event);
         }

         @Override
         public Object invoke(Object event) {
            this.handle((SourceEvent.Load) event);
            return Unit.INSTANCE;
         }
      }

      player.off(new SourceLoadHandler(this));
      final class RenderFirstFrameHandler extends FunctionReferenceImpl implements Function1 {
         RenderFirstFrameHandler(FirstFrameVisibilityController controller) {
            super(1, controller, FirstFrameVisibilityController.class, "onRenderFirstFrame", "onRenderFirstFrame(Lcom/bitmovin/player/api/event/PlayerEvent$RenderFirstFrame;)V", 0);
         }

         public final void handle(PlayerEvent.RenderFirstFrame event) {
            FirstFrameVisibilityController.forwardRenderFirstFrame((FirstFrameVisibilityController) this.receiver, event);
         }

         @Override
         public Object invoke(Object event) {
            this.handle((PlayerEvent.RenderFirstFrame) event);
            return Unit.INSTANCE;
         }
      }

      player.off(new RenderFirstFrameHandler(this));
      final class TimeChangedHandler extends AdaptedFunctionReference implements Function1 {
         TimeChangedHandler(FirstFrameVisibilityController controller) {
            super(1, controller, FirstFrameVisibilityController.class, "onTimeChanged", "onTimeChanged(Lcom/bitmovin/player/api/event/PlayerEvent$TimeChanged;)Lkotlin/Unit;", 8);
         }

         public final void handle(PlayerEvent.TimeChanged event) {
            FirstFrameVisibilityController.forwardTimeChangedOff((FirstFrameVisibilityController) this.receiver, event);
         }

         @Override
         public Object invoke(Object event) {
            this.handle((PlayerEvent.TimeChanged) event);
            return Unit.INSTANCE;
         }
      }

      player.off(new TimeChangedHandler(this));
   }

   /**
    * Unsubscribes the old player before subscribing the new one and stores the field last. For
    * example, setPlayer(null) while attached to A calls off on A, registers nothing and leaves
    * player null.
    */
   public final void setPlayer(Player player) {
      Player previous = this.player;
      if (previous != null) {
         unregisterListeners(previous);
      }

      if (player != null) {
         registerListeners(player);
      }

      this.player = player;
   }

   /**
    * Bridges from the public forwarders to the private handlers. The Off variants call the same
    * handlers as the plain ones.
    */
   private static final void dispatchSourceLoad(final FirstFrameVisibilityController controller, SourceEvent.Load event) {
      controller.onSourceLoad(event);
   }

   private static final void dispatchSourceLoadOff(final FirstFrameVisibilityController controller, SourceEvent.Load event) {
      controller.onSourceLoad(event);
   }

   private static final void dispatchTimeChanged(final FirstFrameVisibilityController controller, PlayerEvent.TimeChanged event) {
      controller.onTimeChanged(event);
   }

   private static final void dispatchTimeChangedOff(final FirstFrameVisibilityController controller, PlayerEvent.TimeChanged event) {
      controller.onTimeChanged(event);
   }
}
