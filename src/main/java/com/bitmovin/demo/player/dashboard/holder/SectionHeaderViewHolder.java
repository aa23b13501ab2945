/*
 * Caches the title and detail TextViews of a section header; DashboardAdapter restyles both on
 * each bind, since the same holder can be reused for either header style.
 */
package com.bitmovin.demo.player.dashboard.holder;

import android.view.View;
import android.widget.TextView;

import com.cruxlab.sectionedrecyclerview.lib.BaseSectionAdapter.HeaderViewHolder;

import com.bitmovin.demo.player.R;

public final class SectionHeaderViewHolder extends HeaderViewHolder {

    private final TextView titleView;
    /**
     * Made visible only for section 0; every other section sets it to GONE.
     */
    private final TextView detailView;

    public SectionHeaderViewHolder(View itemView) {
        super(itemView);

        View findViewById = itemView.findViewById(R.id.tv_section_title);
        this.titleView = (TextView) findViewById;

        findViewById = itemView.findViewById(R.id.tv_section_detail);
        this.detailView = (TextView) findViewById;
    }

    public final TextView getDetailView() {
        return detailView;
    }

    public final TextView getTitleView() {
        return titleView;
    }
}
