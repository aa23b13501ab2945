/*
 * Caches the category, detail and background views of one featured card. Taps on its card_view
 * child are reported to an IndexCallback with the holder's adapter position.
 */
package com.bitmovin.demo.player.dashboard.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bitmovin.demo.player.R;
import com.bitmovin.demo.player.callbacks.IndexCallback;

public final class FeaturedCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView categoryView;
    private final TextView detailView;
    private final ImageView backgroundView;
    /**
     * FeaturedAdapter passes itself, so taps resolve to its accept.
     */
    private final IndexCallback clickListener;

    public FeaturedCardViewHolder(IndexCallback clickListener, View itemView) {
        super(itemView);
        this.clickListener = clickListener;

        View findViewById = itemView.findViewById(R.id.tv_card_category);
        this.categoryView = (TextView) findViewById;

        findViewById = itemView.findViewById(R.id.tv_card_detail);
        this.detailView = (TextView) findViewById;

        findViewById = itemView.findViewById(R.id.iv_card_background);
        this.backgroundView = (ImageView) findViewById;

        // Only the card_view child listens for clicks, not the whole item view as in
        // CardViewHolder.
        itemView.findViewById(R.id.card_view).setOnClickListener(this);
    }

    public final ImageView getBackgroundView() {
        return backgroundView;
    }

    public final TextView getCategoryView() {
        return this.categoryView;
    }

    public final TextView getDetailView() {
        return this.detailView;
    }

    /**
     * getAdapterPosition() is a plain position in the flat featured list, which
     * FeaturedAdapter.accept uses as an index into the section items.
     */
    @Override
    public void onClick(View view) {
        clickListener.accept(getAdapterPosition());
    }
}
