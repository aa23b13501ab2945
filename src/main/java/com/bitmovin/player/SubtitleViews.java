/*
 * Creates an ExoPlayer SubtitleView that fills its parent and attaches it to the package's own
 * SubtitleView container.
 */
package com.bitmovin.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class SubtitleViews {
    public static final com.google.android.exoplayer2.ui.SubtitleView createSubtitleView(Context context,
                                                                                         AttributeSet attributeSet) {
        com.google.android.exoplayer2.ui.SubtitleView subtitleView = new com.google.android.exoplayer2.ui.SubtitleView(
                context, attributeSet);
        // -1 is FrameLayout.LayoutParams.MATCH_PARENT for both width and height, so the view spans
        // the whole container.
        subtitleView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        return subtitleView;
    }

    /**
     * The first parameter is this package's SubtitleView. The ExoPlayer view is passed to its
     * addView, so it should be created first with createSubtitleView.
     */
    public static final void addSubtitleView(SubtitleView view,
                                             com.google.android.exoplayer2.ui.SubtitleView subtitleView) {
        view.addView(subtitleView);
    }
}
