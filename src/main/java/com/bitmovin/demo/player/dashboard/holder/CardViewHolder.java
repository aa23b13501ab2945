/*
 * Caches the image, title and detail views of one dashboard card, makes the whole card clickable,
 * and reports taps to an IndexCallback as a position within the section.
 */
package com.bitmovin.demo.player.dashboard.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cruxlab.sectionedrecyclerview.lib.BaseSectionAdapter.ItemViewHolder;

import com.bitmovin.demo.player.R;
import com.bitmovin.demo.player.callbacks.IndexCallback;

public final class CardViewHolder extends ItemViewHolder implements View.OnClickListener {

    private final TextView titleView;
    private final ImageView imageView;
    private final TextView detailView;

    /**
     * DashboardAdapter passes itself here, so taps resolve to its accept.
     */
    private final IndexCallback clickListener;

    public CardViewHolder(IndexCallback clickListener, View itemView) {
        super(itemView);

        this.clickListener = clickListener;

        // The views found by these ids must be an ImageView and two TextViews, or the casts throw
        // ClassCastException.
        View findViewById = itemView.findViewById(R.id.iv_card_image);
        this.imageView = (ImageView) findViewById;

        findViewById = itemView.findViewById(R.id.tv_card_title);
        this.titleView = (TextView) findViewById;

        findViewById = itemView.findViewById(R.id.tv_card_detail);
        this.detailView = (TextView) findViewById;

        // The listener sits on the root item view, so a tap anywhere on the card counts.
        itemView.setOnClickListener(this);
    }

    public final ImageView getImageView() {
        return imageView;
    }

    public final TextView getDetailView() {
        return detailView;
    }

    public final TextView getTitleView() {
        return titleView;
    }

    /**
     * Sends the section-relative position, which DashboardAdapter.accept uses directly as an index
     * into the section's items.
     */
    @Override
    public void onClick(View view) {
        this.clickListener.accept(getSectionAdapterPosition());
    }
}
