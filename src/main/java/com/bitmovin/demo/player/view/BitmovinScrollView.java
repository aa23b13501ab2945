/*
 * A ScrollView that hands each new scroll position to an optional callback, called from
 * onScrollChanged after the platform's own handling.
 */
package com.bitmovin.demo.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class BitmovinScrollView extends ScrollView {
  /**
   * Null until set; while null, scroll changes are not reported.
   */
  private Function2<? super Integer, ? super Integer, Unit> scrollListener;

  public BitmovinScrollView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(attributeSet, "attrs");
  }

  public final Function2<Integer, Integer, Unit> getScrollListener() {
    return (Function2<Integer, Integer, Unit>) this.scrollListener;
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    Function2<? super Integer, ? super Integer, Unit> listener = this.scrollListener;
    if (listener != null) {
      // Only the new offsets are passed, so scrolling down from 0 to 120 calls the listener with
      // (0, 120).
      listener.invoke(Integer.valueOf(l), Integer.valueOf(t));
    }
  }

  public final void setScrollListener(Function2<? super Integer, ? super Integer, Unit> scrollListener) {
    this.scrollListener = scrollListener;
  }
}
