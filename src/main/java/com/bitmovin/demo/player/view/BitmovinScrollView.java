package com.bitmovin.demo.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import e.s;
import e.y.c.p;
import e.y.d.m;

/**
 * A ScrollView that passes each scroll change on to an optional listener.
 */
public final class BitmovinScrollView extends ScrollView {
  private p<? super Integer, ? super Integer, s> scrollListener;

  public BitmovinScrollView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    m.e(context, "context");
    m.e(attributeSet, "attrs");
  }

  public final p<Integer, Integer, s> getScrollListener() {
    return (p<Integer, Integer, s>) this.scrollListener;
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    // With no listener set, only the base class handles the change. The listener gets the new
    // offsets only, not the old ones.
    p<? super Integer, ? super Integer, s> listener = this.scrollListener;
    if (listener != null) {
      listener.invoke(Integer.valueOf(l), Integer.valueOf(t));
    }
  }

  public final void setScrollListener(p<? super Integer, ? super Integer, s> scrollListener) {
    this.scrollListener = scrollListener;
  }
}
