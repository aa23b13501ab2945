/*
 * Supplies the cards of the horizontal featured strip that DashboardAdapter nests inside a section
 * row, one FeaturedCardViewHolder per sample. Each card shows the sample's category, the first
 * config's description, and its poster loaded through Picasso or the generic poster. Card taps
 * come back as positions through accept, which looks up the sample and forwards it with the
 * section header to the optional StyleCallback set through setClickListener.
 */
package com.bitmovin.demo.player.dashboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bitmovin.demo.player.R;
import com.bitmovin.demo.player.callbacks.IndexCallback;
import com.bitmovin.demo.player.callbacks.StyleCallback;
import com.bitmovin.demo.player.dashboard.holder.FeaturedCardViewHolder;
import com.bitmovin.demo.player.sample.model.SampleConfig;
import com.bitmovin.demo.player.sample.model.Section;
import com.bitmovin.demo.player.sample.wrapper.VideoSampleWrapper;
import com.bitmovin.player.api.source.SourceConfig;
import com.squareup.picasso.Picasso;

public final class FeaturedAdapter extends RecyclerView.Adapter<FeaturedCardViewHolder> implements IndexCallback {

    private final Section<VideoSampleWrapper> featuredSection;
    /**
     * Not final because it is set after construction; it stays null until setClickListener is
     * called.
     */
    private StyleCallback clickListener;

    public FeaturedAdapter(Section<VideoSampleWrapper> section) {
        super();

        this.featuredSection = section;
    }

    public final void setClickListener(StyleCallback clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Taps before a listener is set are dropped; otherwise position 0, for example, forwards the
     * first sample with the section header.
     */
    @Override
    public void accept(int adapterPosition) {
        StyleCallback listener = this.clickListener;
        if (listener != null) {
            listener.respond(featuredSection.getHeader(), featuredSection.getItems().get(adapterPosition));
        }
    }

    /**
     * Lists every sample of the section, while the enclosing DashboardAdapter row for section 0
     * counts as one row.
     */
    @Override
    public int getItemCount() {
        return featuredSection.getItems().size();
    }

    @Override
    public void onBindViewHolder(FeaturedCardViewHolder viewHolder, int position) {
        VideoSampleWrapper sample = featuredSection.getItems().get(position);
        SampleConfig sampleConfig = sample.getFirstConfig();
        SourceConfig sourceConfig = sampleConfig == null ? null : sampleConfig.getSourceConfig();
        // Unlike the dashboard cards, no placeholder or error drawable is given for the featured
        // background.
        if (sourceConfig != null && sourceConfig.getPosterSource() != null) {
            Picasso.get()
                    .load(sourceConfig.getPosterSource())
                    .centerCrop().fit()
                    .into(viewHolder.getBackgroundView());
        } else {
            // Cancelling first keeps a pending load for this recycled view from replacing the
            // generic poster.
            Picasso.get().cancelRequest(viewHolder.getBackgroundView());
            viewHolder.getBackgroundView().setImageResource(R.drawable.generic_poster);
        }
        // The category comes from the wrapper itself, so it is shown even when the sample has no
        // config.
        viewHolder.getCategoryView().setText(sample.getCategory());
        viewHolder.getDetailView().setText(sourceConfig == null ? null : sourceConfig.getDescription());
    }

    /**
     * Passes this adapter as the holder's IndexCallback, so card taps reach accept.
     */
    @Override
    public FeaturedCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_feature, parent, false);
        return new FeaturedCardViewHolder(this, item);
    }
}
