/*
 * Changes a view's visibility by posting the change to the view. The current visibility is checked
 * at call time, so a request that matches the current state posts nothing.
 */
package com.bitmovin.player.ui;

import android.view.View;

public final class ViewVisibilityKt {
   public static final void hide(View view) {
      postHide(view);
   }

   public static final void show(View view) {
      postShow(view);
   }

   private static final void postHide(final View view) {
      // 4 is View.INVISIBLE
      if (view.getVisibility() == 4) {
         return;
      }

      // The change runs later, when the view's queue handles the posted runnable, not during this
      // call.
      view.post(() -> setInvisible(view));
   }

   private static final void postShow(final View view) {
      // 0 is View.VISIBLE
      if (view.getVisibility() == 0) {
         return;
      }

      view.post(() -> setVisible(view));
   }

   private static final void setInvisible(View view) {
      view.setVisibility(4);
   }

   private static final void setVisible(View view) {
      view.setVisibility(0);
   }
}
