/*
 * Feeds one Section of VideoSampleWrapper items into the sectioned RecyclerView library, supplying
 * both the header and the item rows for that section. The row count depends on the section index:
 * index 0 reports a single row and other sections report one row per sample. The row type depends
 * on Section.isExpanded(): an expanded section gets a container holding a horizontal RecyclerView
 * driven by a FeaturedAdapter over the same section, and any other section gets one CardViewHolder
 * per sample. Card taps come back as positions through accept and become a StyleCallback.respond
 * call with the section header and the chosen sample. Posters load through Picasso and fall back
 * to a bundled generic poster.
 */
package com.bitmovin.demo.player.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cruxlab.sectionedrecyclerview.lib.BaseSectionAdapter.HeaderViewHolder;
import com.cruxlab.sectionedrecyclerview.lib.BaseSectionAdapter.ItemViewHolder;
import com.cruxlab.sectionedrecyclerview.lib.SectionAdapter;

import com.bitmovin.demo.player.R;
import com.bitmovin.demo.player.callbacks.IndexCallback;
import com.bitmovin.demo.player.callbacks.StyleCallback;
import com.bitmovin.demo.player.dashboard.holder.CardViewHolder;
import com.bitmovin.demo.player.dashboard.holder.HorizontalViewHolder;
import com.bitmovin.demo.player.dashboard.holder.SectionHeaderViewHolder;
import com.bitmovin.demo.player.sample.model.SampleConfig;
import com.bitmovin.demo.player.sample.model.Section;
import com.bitmovin.demo.player.sample.wrapper.VideoSampleWrapper;
import com.bitmovin.player.api.source.SourceConfig;
import com.squareup.picasso.Picasso;

public final class DashboardAdapter extends SectionAdapter<ItemViewHolder, HeaderViewHolder> implements IndexCallback {

    /**
     * Used for the horizontal LinearLayoutManager and for formatting the header detail string.
     */
    private final Context context;
    /**
     * Shared by reference with every FeaturedAdapter created while binding, so both adapters read
     * the same items.
     */
    private final Section<VideoSampleWrapper> section;
    /**
     * Also handed to each nested FeaturedAdapter, so featured taps and card taps reach the same
     * listener.
     */
    private final StyleCallback clickListener;

    /**
     * Holds no state; its constructor is private, so this field holds the only instance.
     */
    public static final Companion Companion = new Companion();

    public DashboardAdapter(Context context, Section<VideoSampleWrapper> section, StyleCallback videoSampleClickListener) {
        super(true, false);

        this.context = context;
        this.section = section;
        this.clickListener = videoSampleClickListener;
    }

    /**
     * Called by CardViewHolder with a section-relative position, which indexes the section items
     * directly; for example, position 2 sends the header together with the third sample.
     */
    @Override
    public void accept(int adapterPosition) {
        VideoSampleWrapper selectedSample = this.section.getItems().get(adapterPosition);
        clickListener.respond(section.getHeader(), selectedSample);
    }

    /**
     * Section index 0 reports exactly one row, the horizontal container, whatever its sample
     * count; any other section reports one row per sample, so 4 samples yield 4 cards.
     */
    @Override
    public int getItemCount() {
        if (this.getSection() == 0) {
            return 1;
        } else {
            return this.section.getItems().size();
        }
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, int position) {
        final Section<VideoSampleWrapper> sectionCopy = this.section;

        // A fresh horizontal LinearLayoutManager and FeaturedAdapter are built on every bind, so
        // rebinding a recycled container replaces whatever adapter it showed before.
        if (holder instanceof HorizontalViewHolder) {
            RecyclerView recyclerView = ((HorizontalViewHolder) holder).getRecyclerView();
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            FeaturedAdapter adapter = new FeaturedAdapter(sectionCopy);
            adapter.setClickListener(clickListener);
            recyclerView.setAdapter(adapter);
        } else if (holder instanceof CardViewHolder) {
            // getFirstConfig() may return null, and then the poster, title and detail all fall
            // back; setting null text clears anything left from a previous binding of this holder.
            SampleConfig sampleConfig = sectionCopy.getItems().get(position).getFirstConfig();
            SourceConfig sourceConfig = sampleConfig == null ? null : sampleConfig.getSourceConfig();
            // Fall back to the generic poster when the sample has none
            if (sourceConfig != null && sourceConfig.getPosterSource() != null) {
                // The generic poster is shown both while the image loads and when the load fails.
                Picasso.get()
                        .load(sourceConfig.getPosterSource())
                            .placeholder(R.drawable.generic_poster)
                            .error(R.drawable.generic_poster)
                            .centerCrop()
                            .fit()
                            .into(((CardViewHolder) holder).getImageView());
            } else {
                // Cancelling the pending Picasso request for this recycled ImageView keeps an
                // earlier load from overwriting the generic poster.
                Picasso.get().cancelRequest(((CardViewHolder) holder).getImageView());
                ((CardViewHolder) holder).getImageView().setImageResource(R.drawable.generic_poster);
            }
            ((CardViewHolder) holder).getTitleView().setText(sourceConfig == null ? null : sourceConfig.getTitle());
            ((CardViewHolder) holder).getDetailView().setText(sourceConfig == null ? null : sourceConfig.getDescription());
        }
    }


    /**
     * The layout is chosen by isExpanded(), not by section index. The card holder gets this
     * adapter as its IndexCallback, so its taps arrive at accept.
     */
    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, short viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ItemViewHolder holder;

        if (this.section.isExpanded()) {
            View itemView = inflater.inflate(R.layout.list_item_feature_container, parent, false);
            holder = new HorizontalViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.card_dashboard, parent, false);
            holder = new CardViewHolder(this, itemView);
        }

        return holder;
    }

    /**
     * Headers of any other holder type are left untouched.
     */
    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder dbViewHolder) {
        if (!(dbViewHolder instanceof SectionHeaderViewHolder)) {
            return;
        }

        // Despite its name, this holds the header's section index from getSection().
        int adapterPosition = dbViewHolder.getSection();
        ((SectionHeaderViewHolder) dbViewHolder).getTitleView().setText(section.getHeader());

        // Both branches set the text style, background and detail visibility because a header
        // holder can be reused for another section. Section 0 shows the detail line with the item
        // count; for example, 6 samples format section_detail_placeholder with 6.
        if (adapterPosition == 0) {
            TextViewCompat.setTextAppearance(((SectionHeaderViewHolder) dbViewHolder).getTitleView(), R.style.FeaturedSectionTitleStyle);
            ((SectionHeaderViewHolder) dbViewHolder).getTitleView().setBackgroundResource(R.drawable.featured_section_header_background);

            ((SectionHeaderViewHolder) dbViewHolder).getDetailView().setTextColor(Color.WHITE);
            ((SectionHeaderViewHolder) dbViewHolder).getDetailView().setVisibility(View.VISIBLE);

            ((SectionHeaderViewHolder) dbViewHolder).getDetailView().setText(this.context.getString(R.string.section_detail_placeholder,
                    section.getItems().size()));
        } else {
            // Other sections hide the detail line with GONE, so it takes no space.
            TextViewCompat.setTextAppearance(((SectionHeaderViewHolder) dbViewHolder).getTitleView(), R.style.SectionTitleStyle);
            ((SectionHeaderViewHolder) dbViewHolder).getTitleView().setBackgroundResource(R.drawable.section_header_background);

            ((SectionHeaderViewHolder) dbViewHolder).getDetailView().setVisibility(View.GONE);
        }
    }

    /**
     * Every section uses the same header layout, and the style differences are applied at bind
     * time.
     */
    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.section_header, parent, false);
        return new SectionHeaderViewHolder(itemView);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
