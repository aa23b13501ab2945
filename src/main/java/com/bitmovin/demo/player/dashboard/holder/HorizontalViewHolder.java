/*
 * Holds the nested RecyclerView of the featured container row; DashboardAdapter assigns its
 * horizontal layout manager and a new FeaturedAdapter on every bind.
 */
package com.bitmovin.demo.player.dashboard.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cruxlab.sectionedrecyclerview.lib.BaseSectionAdapter.ItemViewHolder;

import com.bitmovin.demo.player.R;

public final class HorizontalViewHolder extends ItemViewHolder {
    /**
     * Has no adapter or layout manager until the holder is bound.
     */
    private final RecyclerView recyclerView;

    public HorizontalViewHolder(View itemView) {
        super(itemView);

        View findViewById = itemView.findViewById(R.id.horizontal_recycler_view);
        this.recyclerView = (RecyclerView) findViewById;
    }

    public final RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
