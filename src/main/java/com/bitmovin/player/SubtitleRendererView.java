/*
 * Abstract FrameLayout for subtitle rendering: subclasses accept styling, text-size and padding
 * settings and attach to a Player that supplies the cues.
 */
package com.bitmovin.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bitmovin.player.api.Player;

public abstract class SubtitleRendererView extends FrameLayout {

  /**
   * Delegates with null attributes, as when the view is built in code rather than inflated.
   */
  public SubtitleRendererView(Context context) {
    this(context, null);
  }

  public SubtitleRendererView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public abstract void setApplyEmbeddedStyles(boolean applyEmbedded);

  public abstract void setApplyEmbeddedFontSizes(boolean applyEmbedded);

  public abstract void setBottomPaddingFraction(float bottomPaddingFraction);

  public abstract void setFixedTextSize(int unit, float size);

  public abstract void setFractionalTextSize(float fractionalTextSize);

  /**
   * The second form adds a flag for ignoring padding when text is sized by fraction.
   */
  public abstract void setFractionalTextSize(float fractionalTextSize, boolean ignorePadding);

  public abstract void setStyle(com.google.android.exoplayer2.ui.CaptionStyleCompat style);

  public abstract void setUserDefaultTextSize();

  public abstract void setUserDefaultStyle();

  public abstract void setPlayer(Player player);
}
