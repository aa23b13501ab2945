/*
 * Reads the action bar and status bar heights in pixels for an activity, returning 0 when the
 * value cannot be found.
 */
package com.bitmovin.demo.player.ads;

import android.app.Activity;
import android.util.TypedValue;

public final class WindowUtilsKt {

  public static final int getActionBarHeight(Activity activity) {
    TypedValue typedValue = new TypedValue();
    // The theme's actionBarSize dimension is converted with the display metrics.
    if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
      return TypedValue.complexToDimensionPixelSize(typedValue.data, activity.getResources().getDisplayMetrics());
    }
    return 0;
  }

  public static final int getStatusBarHeight(Activity activity) {
    // getIdentifier returns 0 when the platform lacks this dimension, hence the positive check.
    int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      return activity.getResources().getDimensionPixelSize(resourceId);
    }
    return 0;
  }
}
